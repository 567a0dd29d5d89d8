/*
 * Builds a bill-payment form at runtime for one service picked on an earlier screen, then verifies
 * and pays the bill through SOAP posts to Service.asmx whose replies carry a JSON object under
 * MRRESP. onCreate reads the service from the intent and calls GetFieldList, which adds an
 * EditText or Spinner per server field, records each definition in fieldArray, and has
 * AddSingleSelectionView load each spinner's choices in a separate request. The verify button runs
 * GetFieldDatavery and posts the field string, then fills the amount field or opens the bill
 * dialog, whose checked options come back through run and whose pay button leads to sendckeckedamt
 * or GetBillavenue. The submit button runs GetFieldData and posts the payment after a confirmation
 * dialog. Views are found again by the tags "FIELD"+id, "spinner"+id and "FIELDPIN", and location,
 * the SMS pin setting and credentials live in ResponseString.
 */
package com.norvalia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.OTTSubAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OTTSubGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.UBSerFieldGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.checkedlist;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.google.android.material.textfield.TextInputLayout;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so the activity itself receives GPS and network fixes and writes
 * them to ResponseString, and checkedlist so the bill dialog's option adapter can hand the checked
 * amounts to run, which recomputes the totals shown in that dialog.
 */
public class OSerDynamicDetail extends BasePage implements LocationListener, checkedlist{

    /**
     * Text shown in the operator bar; it starts as the select-operator string and is then replaced
     * by the sernm extra, and while it still equals that string the field list is not requested
     * and the buttons keep their layout state.
     */
    private String title;
    private int oprID;

    /**
     * Service category from the pre extra; it is compared with string resources to pick the
     * category handed back to the operator grid and to switch the page into plan-fetch mode for
     * OTT subscriptions.
     */
    private String prefix;
    Dialog dialog_ottsub;
    /**
     * fieldData holds the last form string as id|value$id|value, rebuilt by GetFieldData,
     * GetFieldDatavery and GetFieldDataClear and read by the verify and payment requests;
     * ServiceID goes out with the field-list, verify and payment requests.
     */
    private String fieldData, ServiceID, ServiceName = "",SMSCode;
    /**
     * Resolved to detail_container in onCreate, the same layout as llcontainer, so view lookups
     * through either field reach the same generated inputs.
     */
    private LinearLayout container;

    private ListView operator_lv;
    Button btnSubmit;

    private int[] source;
    /**
     * Tag ("FIELD" + id) of the field the server marks with ISAF 1; it is assigned once per such
     * field while parsing, so when several are marked the last one wins.
     */
    private String amtField;
    /**
     * Extra-charge entry inside the bill dialog; its text is added to the bill total both by the
     * TextWatcher set in billavenuedilog and by run, and is rebound each time the dialog is
     * opened.
     */
    private EditText etamtrcff;

    Button btnInfo;
    /**
     * Amount input looked up through amtField after the form is built; it stays null when no field
     * carries ISAF 1, which is why every use of it checks for null first.
     */
    EditText etamtfield;
    RelativeLayout operator_layout;
    TextView tv_oprname;

    private DatabaseHelper helper;
    /**
     * Tag of the field whose name is exactly "Customer Name"; it is set only when the field list
     * arrives as a JSON array, not when a single field object is returned.
     */
    private String crname = "";

    private EasyLocationUtility locationUtility;

    LinearLayout llcontainer;

    /**
     * Holds the choice list of the spinner created most recently; each spinner's master-list
     * request keeps its own final reference to its tempClass, so reassigning this field for later
     * spinners does not redirect earlier responses.
     */
    tempClass tempclass;
    private PermissionHelper permissionHelper;
    String [] mStringArray;

    /**
     * Fine and coarse location, requested together with request code 1 when ResponseString holds
     * no stored coordinates.
     */
    String[] PERMISSIONS;

    /**
     * Server field definitions in arrival order; every form walk relies on entry i here having a
     * view tagged with its field id, "spinner" + id for master or choice fields and "FIELD" + id
     * for the rest.
     */
    private ArrayList<UBSerFieldGeSe> fieldArray;

    Location location; // location
    double latitude; // latitude
    double longitude;
    /**
     * Accuracy in meters of the last fix; stored as a string in ResponseString next to the
     * coordinates and sent with the verify and payment requests.
     */
    double accurcy;
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;

    // flag for GPS status
    boolean isGPSEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    // flag for GPS status
    boolean canGetLocation = false;
    /**
     * BAMT string from the bill response; run starts from this base on every call, so unchecking
     * an option lowers the displayed total again instead of accumulating.
     */
    String totalamount = "";
    /**
     * confirmData is the summary built by utilityconfirm for the bill dialog's pay confirmation;
     * payconfirmdata is the submit summary shown before a direct payment and cleared once that
     * payment succeeds.
     */
    String confirmData = "",payconfirmdata;

    //BillAvenue Dialog
    Dialog billavenuedilog;
    /**
     * Views of the bill dialog, rebound from the new dialog each time billavenuedilog runs, so run
     * and the TextWatcher always act on the dialog opened last.
     */
    TextView tvbillername, tvcustomername, tvbilldate, tvbillperiod, tvbillnumber, tvduedate, tvtotalamt, tvamtafterccf;
    /**
     * Amount options parsed from AMTOPT, each with its AMTNM name and AMTVAL value, shown as
     * checkboxes by BillavenueCheckAdapter.
     */
    ArrayList<BillAvenueGeSe> billAvenuearray;
    /**
     * Amounts of the checked options as strings; run replaces the whole list,
     * toastbillavenuedialog joins it with commas for sendckeckedamt, and a successful option
     * payment clears it.
     */
    ArrayList<String> selectedchecked = new ArrayList<>();

    ArrayList<MasterDataGeSe> masterArray;
    /**
     * One spinner choice: display_field is the text drawn in the row and value_field is what goes
     * into fieldData and the confirmation text; the leading placeholder row has an empty value.
     */
    class MasterDataGeSe {
        String  value_field;
        String display_field;

        String getValue_field() {
            return value_field;
        }

        void setValue_field(String value_field) {
            this.value_field = value_field;
        }

        String getDisplay_field()
        {
            return display_field;
        }

        void setDisplay_field(String display_field){
            this.display_field = display_field;
        }
    }

    /**
     * Wraps the list that backs one spinner; addMasterArray inserts at the given index, so the
     * index may not exceed the current size or ArrayList throws IndexOutOfBoundsException.
     */
    public class tempClass{
        private ArrayList<MasterDataGeSe> masterArray = new ArrayList<>();
        public void addMasterArray (int i, MasterDataGeSe masterDataGeSe){
            masterArray.add(i, masterDataGeSe);
        }

        public ArrayList<MasterDataGeSe> getMasterArray(){
            return this.masterArray;
        }
        public MasterDataGeSe getMasterArray(int i){
            return this.masterArray.get(i);
        }

    }
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, since every view field and
        // listener depends on it.
        setContentView(R.layout.oser_detail_layout);

        tv_oprname = findViewById(R.id.tv_oprname);
        operator_layout = findViewById(R.id.operator_layout);

        // Generated labels, inputs and spinners are added here; container, assigned later, points
        // at the same layout.
        llcontainer = findViewById(R.id.detail_container);

        title = getResources().getString(R.string.selectopr);
        // The inherited toolbar back icon and the back image both go through onBackPressed, which
        // opens the home page and finishes this one.
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbardesign(prefix);
        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // sernm supplies both the title and the service name, serid the service id sent with
        // requests, and pre the category used for navigation and the OTT check.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("sernm");
            ServiceID = getIntent().getStringExtra("serid");
            ServiceName = getIntent().getStringExtra("sernm");
            prefix = getIntent().getStringExtra("pre");
        }


        tv_oprname.setText(title);
        toolbardesign(prefix);

        // Location is sought only when ResponseString holds neither coordinate; missing
        // permissions are requested with code 1, and because onRequestPermissionsResult only
        // delegates to super, getLocation starts only from this branch.
        if (ResponseString.getLongitude().isEmpty() && ResponseString.getLatitude().isEmpty()) {
            PERMISSIONS  = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this,PERMISSIONS, 1);

            } else {

                getLocation();
            }

        }

        // Kept for the page's lifetime and dropped in onDestroy.
        helper= new DatabaseHelper(this);

        container = findViewById(R.id.detail_container);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnInfo = findViewById(R.id.btninfo);


        // Reopens the operator grid for this page's category by passing the matching string
        // resource as TAG; the grid class is loaded by name, so a missing class only prints a
        // stack trace, and a prefix matching none of the listed resources does nothing.
        operator_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(prefix.equals(getResources().getString(R.string.electricity))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.electricity));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.landline))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.landline));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.gas))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.gas));
                        startActivity(home);
                    }else if(prefix.equals(getResources().getString(R.string.insurance))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.insurance));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.water))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.water));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.loaninstall))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.loaninstall));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.internet))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.internet));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.muncipaltax))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.muncipaltax));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.fasttag))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.fasttag));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.otherutility))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.otherutility));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.emicollection))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.emicollection));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.gpay))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.gpay));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.creditcard))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.creditcard));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.muncipalcorp))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.muncipalcorp));
                        startActivity(home);
                        finish();
                    }else if(prefix.equals(getResources().getString(R.string.cylinder))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.cylinder));
                        startActivity(home);
                        finish();


                    }else if(prefix.equals(getResources().getString(R.string.ottsubscription))) {
                        Intent home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.OperatorGrid"));
                        home.putExtra("TAG",getResources().getString(R.string.ottsubscription));
                        startActivity(home);
                        finish();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // A real service was passed, so its fields are loaded; the visibility set here lasts only
        // until the GetFieldList response applies its ISVBE rules, because that answer arrives
        // after onCreate returns.
        if(!title.equals(getResources().getString(R.string.selectopr))) {
            GetFieldList();
            btnInfo.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);

            // OTT subscriptions start with submit hidden and the verify button relabeled "Plan
            // Fetch"; the other categories show both buttons.
            if(prefix.equals(getResources().getString(R.string.ottsubscription))) {
                btnSubmit.setVisibility(View.GONE);
                btnInfo.setText("Plan Fetch");
            }else {
                btnInfo.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }

        }
        // Verify flow: checks the primary fields, posts request type UBVB with the field string
        // and stored location, and then shows either the bill dialog or a key/value summary of the
        // reply.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // GetFieldDatavery has already shown its own message and left fieldData
                    // unchanged when it returns false.
                    if (!GetFieldDatavery())
                        return;
                    if (fieldData.isEmpty())
                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.allfild), R.drawable.error);
                    else if (!isInternetConnected(OSerDynamicDetail.this))
                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    else {
                        // The progress dialog opened here is closed on each reply path, including
                        // the error callback and parse failures.
                        showProgressDialog(OSerDynamicDetail.this);
                        // The body comes from sRequestClass.getUtilityBillPay with type UBVB and
                        // is wrapped by soapRequestdata for the UB_VerifyBill method; longitude,
                        // latitude and accuracy are read from ResponseString at click time.
                        String envelope = soapRequestdata(sRequestClass.getUtilityBillPay("UBVB", ServiceID, fieldData, ResponseString.getLongitude(), ResponseString.getLatitude(), ResponseString.getAccuracy()), "UB_VerifyBill");
                        AndroidNetworking.post(CommonSettingGeSe.getURL()+"Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("UB_VerifyBill")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Any reply, even a failure code, shows submit and the
                                        // amount field before parsing starts.
                                        btnSubmit.setVisibility(View.VISIBLE);
                                        if (etamtfield != null) {
                                            etamtfield.setVisibility(View.VISIBLE);
                                        }
                                        JSONObject jsonObject = null;

                                        try {
                                            // Keeps the text from the first '{' through the last
                                            // '}', cutting the JSON out of the SOAP envelope
                                            // around it; a JSONException leaves jsonObject null
                                            // and leads to the parsing-error toast below.
                                            jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (jsonObject != null) {
                                            try {
                                                JSONObject jsonObjMrresp = jsonObject.getJSONObject("MRRESP");
                                                // STCODE 0 is treated as success; any other code
                                                // shows the STMSG text as the error.
                                                if (jsonObjMrresp.getInt("STCODE") == 0) {
                                                    JSONObject jsonObjStmsg = jsonObjMrresp.getJSONObject("STMSG");
                                                    // A BILLRESP object means a fetched bill; AMTOPT may
                                                    // be an array, a single object or absent, so its raw
                                                    // value is passed on, with an empty JSONArray used
                                                    // when it is absent.
                                                    if (jsonObjStmsg.has("BILLRESP")) {
                                                        JSONObject jsonbilresp = jsonObjStmsg.getJSONObject("BILLRESP");
                                                        Object jsonArray = new JSONArray();
                                                        if(jsonObjStmsg.has("AMTOPT"))
                                                            jsonArray = jsonObjStmsg.get("AMTOPT");
                                                        String reqid = jsonObjStmsg.getString("REQID");
                                                        billavenuedilog(jsonbilresp,jsonArray,reqid, jsonObjStmsg);
                                                    } else {
                                                        // Turns every STMSG entry into a "key : value" line
                                                        // with dashes in keys replaced by spaces; for
                                                        // example {"Customer-Name":"A","Net-amount":"250"}
                                                        // becomes "Customer Name : A" and "Net amount : 250"
                                                        // on separate lines.
                                                        StringBuilder stringBuilder = new StringBuilder();
                                                        Iterator<String> keys = jsonObjStmsg.keys();
                                                        while (keys.hasNext()) {
                                                            String key = keys.next();
                                                            String value = jsonObjStmsg.getString(key);
                                                            stringBuilder.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                                        }

                                                        ViewGroup rootLayout = llcontainer;
                                                        EditText edittext = etamtfield;
                                                        if (edittext != null) {
                                                            // BAMT on MRRESP is preferred over Due-Amount on
                                                            // MRRESP, and a Net-amount on STMSG is written last
                                                            // and overrides either; with BAMT 300 and Net-amount
                                                            // 250 the field ends up holding 250.
                                                            if (jsonObjMrresp.has("BAMT")) {
                                                                edittext.setText(jsonObjMrresp.getString("BAMT"));
                                                            } else if (jsonObjMrresp.has("Due-Amount")) {
                                                                edittext.setText(jsonObjMrresp.getString("Due-Amount"));
                                                            }
                                                            if (jsonObjStmsg.has("Net-amount")) {
                                                                edittext.setText(jsonObjStmsg.getString("Net-amount"));
                                                            }

                                                        }
                                                        btnSubmit.setVisibility(View.VISIBLE);
                                                        if (etamtfield != null) {
                                                            etamtfield.setVisibility(View.VISIBLE);
                                                        }
                                                        // The summary opens in a two-button dialog that only
                                                        // dismisses; nothing is sent from it.
                                                        toastdialogconfirmdata(OSerDynamicDetail.this, stringBuilder.toString(), R.drawable.confirmation);

                                                    }
                                                } else {

                                                    toastValidationMessage(OSerDynamicDetail.this, jsonObjMrresp.getString("STMSG"), R.drawable.error);
                                                    closeProgressDialog();
                                                }
                                                closeProgressDialog();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                                closeProgressDialog();
                                            }

                                        } else {
                                            toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);

                                        }
                                        closeProgressDialog();
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Network failures close the progress dialog and show a
                                        // general error; the form keeps its values.
                                        closeProgressDialog();
                                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                    }
                                });


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }
        });
        // Submit flow: validates mandatory fields, checks the SMS pin if required, then shows a
        // "Name:value" summary whose OK button posts the payment.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                    if (!GetFieldData())
                        return;
                    if (fieldData.isEmpty())
                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.allfild), R.drawable.error);
                    else {
                        // When the account needs an SMS pin, the FIELDPIN entry added by
                        // GetFieldList is checked with checkSMSPin before anything is sent; a
                        // failing pin shows ErrorSMSPin and stops the flow.
                        if(ResponseString.getRequiredSmsPin()) {
                            EditText etSMSPin = (EditText)llcontainer.findViewWithTag("FIELDPIN");
                            String smspin = etSMSPin.getText().toString();
                            if (!checkSMSPin(OSerDynamicDetail.this, smspin)) {
                                toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);
                                return;
                            }
                        }
                        try {
                            // Builds one "Name:value" line per field in fieldArray order; spinner
                            // fields show their value_field, not the text the user picked, so a
                            // choice with an empty value appears as "Name:".
                            StringBuilder str = new StringBuilder();
                            ViewGroup rootLayout = findViewById(R.id.detail_container);
                            for(int i=0; i<fieldArray.size(); i++) {
                                UBSerFieldGeSe activeField = fieldArray.get(i);
                                if(activeField.getFieldType().equalsIgnoreCase("master") || activeField.getFieldType().equalsIgnoreCase("choice") ){
                                    Spinner spinner = (Spinner) rootLayout.findViewWithTag("spinner" + activeField.getFieldId());
                                    str.append(activeField.getFieldName()).append(":").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append("\n");
                                } else {
                                    EditText edittext = (EditText) rootLayout.findViewWithTag("FIELD" + activeField.getFieldId());
                                    str.append(activeField.getFieldName()).append(":").append(edittext.getText().toString()).append("\n");
                                }
                            }
                            // Drops the final newline, so the dialog text ends on the last field
                            // line.
                            payconfirmdata = str.toString().substring(0, str.length() - 1);
                            rechargeconfirmtoastdialog(OSerDynamicDetail.this, payconfirmdata, R.drawable.confirmation);
                        } catch (NullPointerException npe){
                            npe.printStackTrace();
                            toastValidationMessage(OSerDynamicDetail.this, getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }
        });
    }

    /**
     * Validates mandatory fields and builds fieldData; the first empty text field or spinner left
     * on position 0 toasts, takes focus and returns false without touching fieldData. Fields 101
     * with "12345" and 102 with value "A" give "101|12345$102|A"; with no fields the substring
     * gets -1 and throws, which the catch turns into a toast and false.
     */
    private boolean GetFieldData() {

        StringBuilder str = new StringBuilder();
        try {
            ViewGroup rootLayout = llcontainer;

            for(int i=0; i<fieldArray.size(); i++) {
                UBSerFieldGeSe activeField = fieldArray.get(i);
                if(activeField.getFieldType().equalsIgnoreCase("master") || activeField.getFieldType().equalsIgnoreCase("choice") ){
                    Spinner spinner = (Spinner) rootLayout.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());
                    // Position 0 is the "--- Select ---" placeholder inserted by the master-list
                    // handler, so a mandatory spinner counts as empty while it stays there.
                    if(activeField.isMandatory() && spinner.getSelectedItemPosition() == 0){
                        toastValidationMessage(OSerDynamicDetail.this, "Please Select "+fieldArray.get(i).getFieldName(), R.drawable.error);
                        spinner.requestFocus();
                        return false;
                    }
                    // The adapter holds MasterDataGeSe items, so the cast gives access to the
                    // value sent to the server.
                    str.append(activeField.getFieldId()).append("|").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append("$");
                }
                else {
                    EditText edittext = (EditText) rootLayout.findViewWithTag("FIELD" + fieldArray.get(i).getFieldId());
                    if (fieldArray.get(i).isMandatory() && edittext.getText().toString().length() <= 0) {
                        toastValidationMessage(OSerDynamicDetail.this, "Enter " + activeField.getFieldName(), R.drawable.error);
                        edittext.requestFocus();
                        return false;
                    }
                    str.append(fieldArray.get(i).getFieldId()).append("|").append(edittext.getText().toString()).append("$");

                }

            }


            // Removes the trailing "$", so the string holds separators only between fields.
            fieldData = str.toString().substring(0, str.length() - 1);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }
    }




    /**
     * Resets the form after a successful option payment: mandatory spinners go back to the
     * placeholder and mandatory text fields are emptied, optional ones keep their values, and
     * fieldData is rebuilt from what remains.
     */
    private void GetFieldDataClear() {

        StringBuilder str = new StringBuilder();
        try {
            ViewGroup rootLayout = llcontainer;

            for(int i=0; i<fieldArray.size(); i++) {
                UBSerFieldGeSe activeField = fieldArray.get(i);
                if(activeField.getFieldType().equalsIgnoreCase("master") || activeField.getFieldType().equalsIgnoreCase("choice") ){
                    Spinner spinner = (Spinner) rootLayout.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());
                    if(activeField.isMandatory() && spinner.getSelectedItemPosition() > 0){

                        spinner.setSelection(0);
                    }
                    str.append(activeField.getFieldId()).append("|").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append("$");
                }
                else {
                    EditText edittext = (EditText) rootLayout.findViewWithTag("FIELD" + fieldArray.get(i).getFieldId());
                    if (fieldArray.get(i).isMandatory() && edittext.getText().toString().length() > 0) {
                        ((EditText)edittext).setText("");
                    }
                    str.append(fieldArray.get(i).getFieldId()).append("|").append(edittext.getText().toString()).append("$");

                }

            }


            fieldData = str.toString().substring(0, str.length() - 1);

        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * Checks only fields flagged ISPF 1 before a verify call, then builds fieldData in the same
     * id|value$ form as GetFieldData; mandatory flags are not checked here, so a bill can be
     * verified before the payment-only fields are filled.
     */
    private boolean GetFieldDatavery() {

        StringBuilder str = new StringBuilder();

        try {

            ViewGroup rootLayout = container;
            for(int i=0; i<fieldArray.size(); i++) {
                UBSerFieldGeSe activeField = fieldArray.get(i);
                // For master or choice fields this lookup finds no EditText and yields null, which
                // is harmless because the text is read only in the other branch.
                EditText edittext = (EditText) rootLayout.findViewWithTag("FIELD" + activeField.getFieldId());
                if(activeField.getFieldType().equalsIgnoreCase("master") || activeField.getFieldType().equalsIgnoreCase("choice")){
                    Spinner spinner = (Spinner) rootLayout.findViewWithTag("spinner" + fieldArray.get(i).getFieldId());
                    activeField.getPrimaryField();
                    if(activeField.getPrimaryField() == 1) {
                        // A spinner reports -1 only when it has no selection at all, so a primary
                        // spinner on the placeholder at position 0 passes this check and
                        // contributes an empty value.
                        if ( spinner.getSelectedItemPosition() < 0) {
                            toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.select) + activeField.getFieldName(), R.drawable.error);
                            return false;
                        }
                    }
                } else {
                    if(fieldArray.get(i).getPrimaryField() == 1) {
                        if (edittext.getText().toString().length() <= 0) {
                            toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.enter) + activeField.getFieldName(), R.drawable.error);
                            return false;
                        }
                    }
                }

                if(activeField.getFieldType().equalsIgnoreCase("master") || activeField.getFieldType().equalsIgnoreCase("choice")){
                    Spinner spinner = (Spinner) rootLayout.findViewWithTag("spinner" + activeField.getFieldId());
                    str.append(activeField.getFieldId()).append("|").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append("$");
                } else {
                    str.append(fieldArray.get(i).getFieldId()).append("|").append(edittext.getText().toString()).append("$");
                }

            }
            fieldData = str.toString().substring(0, str.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(this, getResources().getString(R.string.errorget), R.drawable.error);
            return false;
        }
        return true;
    }

    /**
     * Requests the field definitions for ServiceID with type UBGFL and method UB_GetFieldList,
     * then builds the form in the response handler; STMSG may be an array of field objects or a
     * single object, handled by two parallel branches.
     */
    private void GetFieldList() {
        try {

            if (!isInternetConnected(this)) {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                showProgressDialog(this);
                String envelope = soapRequestdata(sRequestClass.getServiceField("UBGFL", ServiceID), "UB_GetFieldList");
                AndroidNetworking.post(CommonSettingGeSe.getURL()+"Service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(envelope.getBytes())
                        .setTag("UB_GetFieldList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject != null) {
                                    try {
                                        JSONObject jsonObjMrresp = jsonObject.getJSONObject("MRRESP");
                                        if (jsonObjMrresp.getInt("STCODE") == 0) {
                                            // fieldArray is replaced only on success, and entries
                                            // are added in the same order as their views, which
                                            // the later form walks depend on.
                                            fieldArray=new ArrayList<>();
                                            if (jsonObjMrresp.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonArray = jsonObjMrresp.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jObj = jsonArray.getJSONObject(i);


                                                    UBSerFieldGeSe ubSerFieldGeSe=new UBSerFieldGeSe();
                                                    // Maps FLDID to the id, FLDNAME to the label,
                                                    // FLDTYPE to the type, MAXLEN to the length limit,
                                                    // ISPF to the primary flag and ISAF to the amount
                                                    // flag; a missing key throws and abandons the rest
                                                    // of the form.
                                                    ubSerFieldGeSe.setFieldId(jObj.getString("FLDID"));
                                                    ubSerFieldGeSe.setFieldName(jObj.getString("FLDNAME"));
                                                    ubSerFieldGeSe.setFieldType(jObj.getString("FLDTYPE"));
                                                    ubSerFieldGeSe.setMaxlength(jObj.getInt("MAXLEN"));
                                                    ubSerFieldGeSe.setPrimaryField(jObj.getInt("ISPF"));
                                                    ubSerFieldGeSe.setAmountField(jObj.getInt("ISAF"));

                                                    // ISMND 1 marks the field mandatory; any other
                                                    // number leaves it optional.
                                                    if(jObj.getInt("ISMND") == 1){
                                                        ubSerFieldGeSe.setMandatory(true);
                                                    } else {
                                                        ubSerFieldGeSe.setMandatory(false);
                                                    }
                                                    fieldArray.add(ubSerFieldGeSe);

                                                    if(jObj.getString("FLDNAME").equals("Customer Name") ) {
                                                        crname = "FIELD"+jObj.getString("FLDID");
                                                    }
                                                    if(jObj.getInt("ISAF") == 1) {
                                                        amtField = "FIELD"+jObj.getString("FLDID");
                                                    }

                                                    // Master and choice fields become spinners; every
                                                    // other type becomes an EditText with input type 2
                                                    // for "Numeric" and 1 otherwise, capped at MAXLEN
                                                    // characters, so a Numeric field with MAXLEN 10 gets
                                                    // a number keyboard and ten characters.
                                                    if(jObj.getString("FLDTYPE").equalsIgnoreCase("master")|| jObj.getString("FLDTYPE").equalsIgnoreCase("choice"))
                                                    {
                                                        AddSingleSelectionView(jObj.getString("FLDNAME"),jObj.getString("FLDID"));

                                                    }else {
                                                        AddEditText(jObj.getString("FLDNAME"), jObj.getString("FLDID"), jObj.getString("FLDTYPE").equalsIgnoreCase("Numeric")?2:1, jObj.getInt("MAXLEN"));
                                                    }

                                                }
                                            } else {
                                                // A single field arrives as a plain object instead
                                                // of a one-element array; this branch repeats the
                                                // array branch for it but does not set crname.
                                                JSONObject jObj = jsonObjMrresp.getJSONObject("STMSG");

                                                UBSerFieldGeSe ubSerFieldGeSe=new UBSerFieldGeSe();
                                                ubSerFieldGeSe.setFieldId(jObj.getString("FLDID"));
                                                ubSerFieldGeSe.setFieldName(jObj.getString("FLDNAME"));
                                                ubSerFieldGeSe.setFieldType(jObj.getString("FLDTYPE"));
                                                ubSerFieldGeSe.setMaxlength(jObj.getInt("MAXLEN"));
                                                ubSerFieldGeSe.setPrimaryField(jObj.getInt("ISPF"));
                                                ubSerFieldGeSe.setAmountField(jObj.getInt("ISAF"));

                                                if(jObj.getInt("ISMND") == 1){
                                                    ubSerFieldGeSe.setMandatory(true);
                                                } else {
                                                    ubSerFieldGeSe.setMandatory(false);
                                                }
                                                fieldArray.add(ubSerFieldGeSe);

                                                if(jObj.getInt("ISAF") == 1) {
                                                    amtField = "FIELD"+jObj.getString("FLDID");
                                                }

                                                if(jObj.getString("FLDTYPE").equalsIgnoreCase("master")|| jObj.getString("FLDTYPE").equalsIgnoreCase("choice"))
                                                {
                                                    AddSingleSelectionView(jObj.getString("FLDNAME"),jObj.getString("FLDID"));

                                                }else {
                                                    AddEditText(jObj.getString("FLDNAME"), jObj.getString("FLDID"), jObj.getString("FLDTYPE").equalsIgnoreCase("Numeric")?2:1, jObj.getInt("MAXLEN"));
                                                }


                                            }

                                            // The SMS pin input is added after all server fields
                                            // with a number keyboard and a length from resources;
                                            // it is tagged FIELDPIN and is not in fieldArray, so
                                            // it never enters fieldData.
                                            if(ResponseString.getRequiredSmsPin())
                                                AddEditText("SMS Pin", "FIELDPIN", 2, getResources().getInteger(R.integer.smspin_length));
                                            ViewGroup rootLayout = llcontainer;
                                            // Looked up only after every view is added, since
                                            // amtField names a view created in the loop above.
                                            etamtfield = (EditText) rootLayout.findViewWithTag(amtField);

                                            // ISVBE 1 shows verify, submit and the amount field; 2
                                            // shows only verify and hides submit and the amount
                                            // until a verify reply shows them; any other value
                                            // hides verify and shows submit and the amount.
                                            if(jsonObjMrresp.getInt("ISVBE") == 1) {
                                                btnInfo.setVisibility(View.VISIBLE);
                                                btnSubmit.setVisibility(View.VISIBLE);

                                                if (etamtfield != null) {
                                                    etamtfield.setVisibility(View.VISIBLE);
                                                }
                                            } else if(jsonObjMrresp.getInt("ISVBE") == 2){
                                                btnInfo.setVisibility(View.VISIBLE);
                                                btnSubmit.setVisibility(View.GONE);

                                                if (etamtfield != null) {
                                                    etamtfield.setVisibility(View.GONE);
                                                }
                                            } else {
                                                btnInfo.setVisibility(View.GONE);
                                                btnSubmit.setVisibility(View.VISIBLE);
                                                if (etamtfield != null) {
                                                    etamtfield.setVisibility(View.VISIBLE);
                                                }


                                            }
                                        } else {

                                            // On a failure code the whole form is removed and both
                                            // buttons hidden, leaving only the server message.
                                            if (llcontainer.getChildCount() > 0)
                                                llcontainer.removeAllViews();

                                            toastValidationMessage(OSerDynamicDetail.this, jsonObjMrresp.getString("STMSG"), R.drawable.error);
                                            btnInfo.setVisibility(View.GONE);
                                            btnSubmit.setVisibility(View.GONE);

                                            if (etamtfield != null) {
                                                etamtfield.setVisibility(View.GONE);
                                            }
                                        }
                                        // Parse failures inside this block close the progress
                                        // dialog without a toast; the dialog is closed again after
                                        // the block for the null-object case.
                                        closeProgressDialog();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        closeProgressDialog();
                                    }

                                }
                                closeProgressDialog();
                            }

                            @Override
                            public void onError(ANError anError) {
                                closeProgressDialog();
                                toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            closeProgressDialog();
        }

    }
    /**
     * Adds a label and a Spinner tagged "spinner" + fieldId, then fetches the choices in a
     * separate UB_GetMasterList request; the spinner stays empty until that reply arrives, and
     * each spinner's reply is handled independently of the others.
     */
    private void AddSingleSelectionView(String name, final String fieldId)
    {
        try {
            tempclass=new tempClass();
            // Captured as final so the asynchronous reply fills this spinner's list even after the
            // next call replaces tempclass.
            final tempClass fieldTempClass = tempclass;
            TextView tv = new TextView(this);
            tv.setText(name);
            LinearLayout.LayoutParams layoutParams1 = setLayoutParam(0);
            tv.setLayoutParams(layoutParams1);
            llcontainer.addView(tv,layoutParams1);

            Spinner spinner = new Spinner(this);
            spinner.setTag("spinner" + fieldId);

            // The adapter reads rows from this list, which starts empty and is filled by the reply
            // below.
            AdapterOfflineMaster adapterOffinlineView =new AdapterOfflineMaster(this, R.layout.listview_raw,tempclass.getMasterArray());
            spinner.setAdapter(adapterOffinlineView);

            // From API 21 the drawable is loaded with a theme argument; older versions use the
            // one-argument form.
            int SDK_INT = android.os.Build.VERSION.SDK_INT;
            if(SDK_INT >=21)
                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));
            else
                spinner.setBackground( getResources().getDrawable(R.drawable.white_background_border));

            // 55dp converts to 110 pixels on a density-2.0 screen, and this value sets the
            // spinner's fixed height.
            int heightSpinner = convertDpToPixels(55, this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightSpinner);

            spinner.setLayoutParams(layoutParams);

            llcontainer.addView(spinner);


            try {

                if(!isInternetConnected(this))
                {
                    toastValidationMessage(this,getResources().getString(R.string.checkinternet),R.drawable.error);
                }
                else {

                    // The body is built from the field id alone by sRequestClass.UB_GetMasterList;
                    // the service id is not part of this request.
                    String envelope = soapRequestdata(sRequestClass.UB_GetMasterList(fieldId), "UB_GetMasterList");

                    AndroidNetworking.post(CommonSettingGeSe.getURL()+"Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("UB_GetMasterList")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject jsonObject=null;
                                    try{
                                        jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if(jsonObject != null){
                                        try {
                                            JSONObject jsonObjMrresp = jsonObject.getJSONObject("MRRESP");
                                            if (jsonObjMrresp.getInt("STCODE") == 0) {

                                                Object jsonObjStmsg = jsonObjMrresp.get("STMSG");
                                                masterArray=new ArrayList<>();
                                                new ArrayList<>();
                                                // Builds the list as a placeholder at index 0
                                                // followed by the server entries: with entries A and
                                                // B the loop adds the placeholder and A at index 1
                                                // when i is 0, then B at index 2, giving [Select, A,
                                                // B].
                                                if (jsonObjStmsg instanceof JSONArray) {
                                                    JSONArray jsonArray = jsonObjMrresp.getJSONArray("STMSG");
                                                    int i=0;
                                                    do {
                                                        if(i==0){
                                                            MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                                            masterDataGeSe.setDisplay_field("--- Select ---");
                                                            masterDataGeSe.setValue_field("");
                                                            fieldTempClass.addMasterArray(i,masterDataGeSe);
                                                        }
                                                        MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                                        JSONObject jObj = jsonArray.getJSONObject(i);
                                                        masterDataGeSe.setDisplay_field(jObj.getString("DF"));
                                                        masterDataGeSe.setValue_field(jObj.getString("VF"));
                                                        // The pre-increment puts entry i at position i + 1,
                                                        // after the placeholder, and the loop ends once i
                                                        // reaches the array length.
                                                        fieldTempClass.addMasterArray(++i,masterDataGeSe);
                                                    } while (i < jsonArray.length());
                                                } else if (jsonObjStmsg instanceof JSONObject) {
                                                    JSONObject jObj = jsonObjMrresp.getJSONObject("STMSG");
                                                    MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                                    masterDataGeSe.setDisplay_field("--- Select ---");
                                                    masterDataGeSe.setValue_field("");
                                                    fieldTempClass.addMasterArray(0,masterDataGeSe);

                                                    masterDataGeSe = new MasterDataGeSe();
                                                    masterDataGeSe.setDisplay_field(jObj.getString("DF"));
                                                    masterDataGeSe.setValue_field(jObj.getString("VF"));
                                                    fieldTempClass.addMasterArray(1,masterDataGeSe);
                                                }
                                                // addAll fills the ArrayAdapter's own list, which
                                                // sets the row count, while getCustomView reads the
                                                // same list through masterData, so both hold the
                                                // same entries in the same order.
                                                adapterOffinlineView.addAll(fieldTempClass.getMasterArray());
                                                adapterOffinlineView.notifyDataSetChanged();

                                            } else {
                                                // On a failure code the placeholder goes into the
                                                // backing list but not through addAll, and the
                                                // server message joined to the field name with "_"
                                                // is added as a text line under the form, for
                                                // example "No data_Circle".
                                                MasterDataGeSe masterDataGeSe = new MasterDataGeSe();
                                                masterDataGeSe.setDisplay_field("--- Select ---");
                                                masterDataGeSe.setValue_field("");
                                                fieldTempClass.addMasterArray(0,masterDataGeSe);
                                                AddErrorText(jsonObjMrresp.getString("STMSG")+"_"+name);
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            AddErrorText("Exception Generate_"+name);

                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // A network failure leaves this spinner without choices and
                                    // only shows a general error.
                                    toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates a one-line EditText wrapped in a TextInputLayout so the hint floats above the text;
     * keyboardLayoutType is an InputType class value, 1 for text and 2 for numbers, and filter is
     * the maximum character count enforced by a LengthFilter.
     */
    private void AddEditText(String textHint, String fieldId, int keyboardLayoutType, int filter) {
        try {
            getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
            int dpAsPixels = convertDpToPixels(10, this);
            new LinearLayout(this);

            EditText et = new EditText(this);
            // The SMS pin id already carries its tag, while server field ids get the "FIELD"
            // prefix that GetFieldData and the other walks use to find them.
            if(fieldId.equals("FIELDPIN"))
                et.setTag(fieldId);
            else
                et.setTag("FIELD" + fieldId);
            et.setInputType(keyboardLayoutType);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(filter)});
            et.setHint(textHint);
            et.setMaxLines(1);
            et.setPadding(20,20,20,20);
            et.setTextSize(dpAsPixels);


            // Create the TextInputLayout
            TextInputLayout til = new TextInputLayout(this);
            til.setHintAnimationEnabled(true);

            // Add EditText to TextInputLayout
            til.addView(et);


            // Inputs are added in call order, so the form shows fields in the server's order, with
            // the SMS pin last.
            llcontainer.addView(til);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a plain text line under the form, used to report a spinner whose choices could not be
     * loaded.
     */
    private void AddErrorText(String errorText) {
        try {
            TextView et = new TextView(this);
            et.setText(errorText);
            container.addView(et);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Leaves through the home page: after the default handling it opens the home activity, loaded
     * by name, with CLEAR_TOP and backpage "home", plays the slide animation and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent home = null;
        try {
            home = new Intent(OSerDynamicDetail.this, Class.forName("com.rentetra.HomePage"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.putExtra("backpage", "home");
        startActivity(home);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        this.finish();
    }

    /**
     * Members at or above the retailer level get the menu with the recharge-status item; others
     * get the sign-out menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if(Constants.membertype >= Constants.rtlevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    /**
     * Sign-out is not done here; it is requested through the local "drawer_menu" broadcast
     * carrying the logout label, and the recharge-status item opens BasePage's last-status view.
     * Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_signout) {

            Intent broadcastIntent = new Intent("drawer_menu");
            broadcastIntent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

        } else if(id == R.id.action_recharge_status) {

            BasePage.lastRechargeStatus(this);

        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }

    /**
     * Location updates are removed before the activity is torn down so the manager stops calling
     * this listener.
     */
    @Override
    protected void onDestroy() {
        stopUsingGPS();
        helper=null;
        super.onDestroy();
    }

    /**
     * Reads the current GPS and network provider state, registers this activity for updates every
     * minute or 10 meters, and copies the last known fix into ResponseString as strings. When the
     * network provider also has a last fix it is read second and overwrites the GPS values.
     */
    public Location getLocation() {
        try {



            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With GPS off the settings alert is shown and the network provider is not queried, so
            // no position is stored in that case.
            if (!isGPSEnabled) {
                // GPS provider is disabled
                showSettingsAlert();
            } else {
                this.canGetLocation = true;
                if (isGPSEnabled) {
                    // GPS updates are requested only while no fix is held; the last known GPS fix
                    // seeds the fields until the first update arrives.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accurcy = location.getAccuracy();
                                ResponseString.setLongitude(String.valueOf(longitude));
                                ResponseString.setLatitude(String.valueOf(latitude));
                                ResponseString.setAccuracy(String.valueOf(accurcy));
                            }
                        }
                    }
                }
                // if network provider is enabled get lat/long from it as well
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        // Runs after the GPS branch, so a network fix replaces a GPS fix read a
                        // moment earlier.
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            accurcy = location.getAccuracy();
                            ResponseString.setLongitude(String.valueOf(longitude));
                            ResponseString.setLatitude(String.valueOf(latitude));
                            ResponseString.setAccuracy(String.valueOf(accurcy));
                        }
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }
    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUsingGPS() {
        // Null before getLocation has ever run, in which case there is nothing to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(OSerDynamicDetail.this);
        }
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude() {
        // Refreshes from the held fix when there is one; otherwise returns the last stored value,
        // 0.0 if none was ever set.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude() {
        // Same pattern as getLatitude: the held fix wins, otherwise the last stored value is
        // returned.
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Function to check whether a location can be obtained
     * @return boolean
     * */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     * */
    public void showSettingsAlert() {
        // The dialog offers the system location settings; enabling GPS there does not rerun
        // getLocation by itself.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OSerDynamicDetail.this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                OSerDynamicDetail.this.startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Each update overwrites the fields and the shared ResponseString copies, which the verify and
     * payment requests read when they are sent.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = (double) (location.getAltitude());
        latitude =  (double) (location.getLatitude());
        longitude = location.getLongitude();
        accurcy = location.getAccuracy();

        ResponseString.setLatitude(String.valueOf(latitude));
        ResponseString.setLongitude(String.valueOf(longitude));
        ResponseString.setAccuracy(String.valueOf(accurcy));

    }

    /**
     * This and the following callbacks delegate to the LocationListener defaults; only
     * single-location updates are handled by this activity.
     */
    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Converts density-independent pixels with the screen's metrics and truncates to int: 10dp
     * becomes 30 pixels at density 3.0 and 15 at density 1.5.
     */
    public static int convertDpToPixels(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * The argument is applied as the height: 0 gives MATCH_PARENT by WRAP_CONTENT, any other value
     * a fixed height of that many dp, so setLayoutParam(55) at density 2.0 yields 110 pixels.
     */
    public LinearLayout.LayoutParams setLayoutParam(int widthDp){
        LinearLayout.LayoutParams layoutParams= null;
        if(widthDp != 0) {
            int width = convertDpToPixels(widthDp, this);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(width));
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    /**
     * Lists OTT plans in a transparent, cancelable dialog; picking one copies its amount into the
     * amount field and shows submit.
     */
    void ottsub_dialog(final ArrayList<OTTSubGeSe> strottsub) {
        dialog_ottsub = new Dialog(this,R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_ottsub.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_ottsub.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog_ottsub.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_ottsub.setContentView(R.layout.ott_layout);
        dialog_ottsub.setCancelable(true);


        operator_lv =  dialog_ottsub.findViewById(R.id.dialog_operator_lv);
        operator_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                ViewGroup rootLayout = container;
                // Relies on amtField naming an existing input; the chosen plan's amount replaces
                // whatever was typed.
                EditText edittext = (EditText) rootLayout.findViewWithTag(amtField);
                edittext.setText(strottsub.get(position).getAmount());
                btnSubmit.setVisibility(View.VISIBLE);
                dialog_ottsub.dismiss();
            }
        });

        // With an empty plan list the dialog is built but not shown.
        if(strottsub.size() > 0) {
            OTTSubAdapter radapter_ottsubdilogadapter = new OTTSubAdapter(OSerDynamicDetail.this, R.layout.ott_sub_list, strottsub);
            operator_lv.setAdapter(radapter_ottsubdilogadapter);

            dialog_ottsub.show();
        }

    }

    //BillAvenue
    private void billavenuedilog(final JSONObject jsonbilresp, Object jsonArray, final String reqid, JSONObject jsonObject)
    {
        // Builds and shows the bill dialog from a fetched bill: header fields from BILLRESP,
        // optional extra amounts from AMTOPT as checkboxes, an extra-charge entry, and a pay
        // button that starts the payment confirmation.
        billavenuedilog = new Dialog(this,R.style.DialogSlideAnim);
        billavenuedilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        billavenuedilog.setContentView(R.layout.billavnue_layout);
        billavenuedilog.setCancelable(true);
        tvbillername = billavenuedilog.findViewById(R.id.billername);
        tvcustomername = billavenuedilog.findViewById(R.id.customername);
        tvbilldate = billavenuedilog.findViewById(R.id.billdate);
        tvbillperiod = billavenuedilog.findViewById(R.id.billperiod);
        tvbillnumber = billavenuedilog.findViewById(R.id.billnumber);
        tvduedate = billavenuedilog.findViewById(R.id.duedate);
        tvtotalamt = billavenuedilog.findViewById(R.id.tvtotalamount);
        RecyclerView rvchekbox = billavenuedilog.findViewById(R.id.rvchekbox);
        tvamtafterccf = billavenuedilog.findViewById(R.id.tvamountafterccf);
        etamtrcff = billavenuedilog.findViewById(R.id.etamountccf);
        Button finalbillpay = billavenuedilog.findViewById(R.id.finalbillpay);

        try {
            // Each BILLRESP key is required; a missing one throws, the catch prints it, and the
            // dialog is still shown with the fields filled so far.
            tvbillername.setText(jsonbilresp.getString("Biller-Name"));
            tvtotalamt.setText(jsonbilresp.getString("BAMT"));
            tvcustomername.setText(jsonbilresp.getString("Customer-Name"));
            tvbilldate.setText(jsonbilresp.getString("Bill-Date"));
            tvbillperiod.setText(jsonbilresp.getString("Bill-Period"));
            tvbillnumber.setText(jsonbilresp.getString("Bill-Number"));
            tvduedate.setText(jsonbilresp.getString("DueDate"));
            // Saved as the base from which run recomputes the total whenever checkboxes change.
            totalamount = jsonbilresp.getString("BAMT");
            billAvenuearray = new ArrayList<>();
            // The passed value only decides the shape; the data is read again from the STMSG
            // object under AMTOPT, and an empty array or absent key leaves the checkbox list
            // empty.
            if(jsonArray instanceof JSONArray) {
                JSONArray jsonArray1 = jsonObject.getJSONArray("AMTOPT");
                if (jsonArray1.length() > 0) {

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                        BillAvenueGeSe bill = new BillAvenueGeSe();
                        bill.setAmtname(jsonObject1.getString("AMTNM"));
                        bill.setAmtvalue(jsonObject1.getString("AMTVAL"));

                        billAvenuearray.add(bill);

                    }

                    BillavenueCheckAdapter billavenueCheckAdapter = new BillavenueCheckAdapter(this, billAvenuearray, R.layout.billavenue_row);
                    rvchekbox.setLayoutManager(new LinearLayoutManager(this));
                    rvchekbox.setItemAnimator(new DefaultItemAnimator());
                    rvchekbox.setAdapter(billavenueCheckAdapter);

                }
            } else if(jsonArray instanceof JSONObject) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("AMTOPT");

                BillAvenueGeSe bill = new BillAvenueGeSe();
                bill.setAmtname(jsonObject1.getString("AMTNM"));
                bill.setAmtvalue(jsonObject1.getString("AMTVAL"));

                billAvenuearray.add(bill);

                BillavenueCheckAdapter billavenueCheckAdapter = new BillavenueCheckAdapter(this, billAvenuearray, R.layout.billavenue_row);
                rvchekbox.setLayoutManager(new LinearLayoutManager(this));
                rvchekbox.setItemAnimator(new DefaultItemAnimator());
                rvchekbox.setAdapter(billavenueCheckAdapter);
            }


            // Recomputes the after-charge total on each edit as the entered amount plus the
            // current total, using Double: 550 plus 5 shows "555.0", and an emptied entry shows
            // the total alone, "550.0".
            etamtrcff.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!etamtrcff.getText().toString().isEmpty()) {
                        Double entamt = Double.valueOf(etamtrcff.getText().toString());
                        Double totalAmount = Double.valueOf(tvtotalamt.getText().toString());
                        Double totalamtafterccf = entamt + totalAmount;
                        tvamtafterccf.setText(String.valueOf(totalamtafterccf));

                    } else {
                        Double entamt = 0.0;
                        Double totalAmount = Double.valueOf(tvtotalamt.getText().toString());
                        Double totalamtafterccf = entamt + totalAmount;
                        tvamtafterccf.setText(String.valueOf(totalamtafterccf));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Before any edit the after-charge total equals the bill total.
            Double totalamtfirst = Double.valueOf(tvtotalamt.getText().toString());
            tvamtafterccf.setText(String.valueOf(totalamtfirst));


                // Pay first copies the total into the amount field and builds confirmData, then
                // asks for confirmation with the request id from the verify reply.
                finalbillpay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        utilityconfirm();
                        toastbillavenuedialog(OSerDynamicDetail.this, confirmData, R.drawable.confirmation, reqid);
                    }
                });

        } catch (Exception e) {
            e.printStackTrace();

        }
        billavenuedilog.show();


    }


    /**
     * Volley variant of the verify call with type UBBV: it posts through the app's request queue
     * under tag UB_VerifyBill and handles the reply like the verify button, opening the bill
     * dialog or filling the amount field.
     */
    public void GetBillavenue() {
        String url = CommonSettingGeSe.getURL() + "service.asmx";
        try {

            showProgressDialog(this);
            if (isInternetConnected(this)) {
                ResponseString.getLatitude();
                ResponseString.getLongitude();

                final String envelope = soapRequestdata(sRequestClass.getBillavenue("UBBV", ServiceID, fieldData, ResponseString.getLatitude(), ResponseString.getLongitude(), ResponseString.getAccuracy()), "UB_VerifyBill");
                StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Pending requests tagged ServiceField_Req are cancelled when this
                            // reply arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");

                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject jsonObjMrresp = jsonObject.getJSONObject("MRRESP");

                            // The status code is kept in ResponseString as a string and compared
                            // with "0".
                            ResponseString.setStcode(jsonObjMrresp.getString("STCODE"));
                            if (ResponseString.getStcode().equals("0")) {
                                JSONObject jsonObjStmsg = jsonObjMrresp.getJSONObject("STMSG");
                                if (jsonObjStmsg.has("BILLRESP")) {
                                    JSONObject jsonbilresp = jsonObjStmsg.getJSONObject("BILLRESP");
                                    // The bill dialog opens only when AMTOPT is present; a
                                    // BILLRESP without options only shows the submit button.
                                    if (jsonObjStmsg.has("AMTOPT")) {
                                        Object jsonArray = jsonObjStmsg.get("AMTOPT");
                                        String reqid = jsonObjStmsg.getString("REQID");
                                        billavenuedilog(jsonbilresp, jsonArray, reqid,jsonObjStmsg);

                                    }
                                } else {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    Iterator<String> keys = jsonObjStmsg.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        String value = jsonObjStmsg.getString(key);
                                        stringBuilder.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                    }

                                    ViewGroup rootVIew = (ViewGroup) findViewById(R.id.detail_container);
                                    // Without an amount field the lookup is null and setText
                                    // throws, which the catch reports as a parsing error.
                                    EditText edittext = (EditText) rootVIew.findViewWithTag(amtField);
                                    if (jsonObjMrresp.has("BAMT")) {
                                        edittext.setText(jsonObjMrresp.getString("BAMT"));
                                    } else if (jsonObjMrresp.has("Due-Amount")) {
                                        edittext.setText(jsonObjMrresp.getString("Due-Amount"));
                                    }
                                    if (jsonObjStmsg.has("Net-amount")) {
                                        edittext.setText(jsonObjStmsg.getString("Net-amount"));
                                    }

                                    toastValidationMessage(OSerDynamicDetail.this, stringBuilder.toString(), R.drawable.confirmation);

                                }
                                btnSubmit.setVisibility(View.VISIBLE);
                            } else {

                                toastValidationMessage(OSerDynamicDetail.this, jsonObjMrresp.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                        }
                        closeProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // "582" labels this call in the log and in the message
                        // BasePage.ErrorChecking derives from the Volley error.
                        VolleyLog.d("582", "Error: " + error.getMessage());
                        closeProgressDialog();
                        String message = BasePage.ErrorChecking(OSerDynamicDetail.this, "582", error);
                        toastValidationMessage(OSerDynamicDetail.this, message, R.drawable.error);
                    }
                }) {
                    // Volley sends the SOAP envelope as the raw body with the content type below
                    // instead of form parameters.
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return envelope.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };
                // Waits connectTimeout milliseconds and retries once with a backoff multiplier of
                // 1.0, so the second attempt keeps the same timeout.
                strRequest.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
                AppController.getInstance().addToRequestQueue(strRequest, "UB_VerifyBill");

            } else {
                closeProgressDialog();
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Copies the dialog's total into each ISAF field, then builds confirmData as a header line
     * followed by one "Name:value" line per field, spinners contributing their value_field.
     */
    private void utilityconfirm() {
        StringBuilder str = new StringBuilder();
        try {

            ViewGroup rootLayout = llcontainer;

            for (int i = 0; i < fieldArray.size(); i++) {
                EditText edittext = (EditText) rootLayout.findViewWithTag("FIELD" + fieldArray.get(i).getFieldId());
                // The amount field receives the total including checked options, which later
                // becomes part of fieldData.
                if (fieldArray.get(i).getAmountField() == 1)
                {
                   edittext.setText(tvtotalamt.getText().toString());
                }

            }




            str.append("Please conform bill payment details").append("\n");
            for(int i=0; i<fieldArray.size(); i++) {
                UBSerFieldGeSe activeField = fieldArray.get(i);
                if(activeField.getFieldType().equalsIgnoreCase("master") || activeField.getFieldType().equalsIgnoreCase("choice") ){
                    Spinner spinner = (Spinner) rootLayout.findViewWithTag("spinner" + activeField.getFieldId());
                    str.append(activeField.getFieldName()).append(":").append(((MasterDataGeSe) spinner.getSelectedItem()).getValue_field()).append("\n");
                } else {
                    EditText edittext = (EditText) rootLayout.findViewWithTag("FIELD" + activeField.getFieldId());
                    str.append(activeField.getFieldName()).append(":").append(edittext.getText().toString()).append("\n");
                }
                // Reassigned on every pass, so after the loop it holds all lines without the final
                // newline.
                confirmData = str.toString().substring(0, str.length() - 1);

            }}
            catch (Exception e) {
            e.printStackTrace();
            toastValidationMessage(this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * Pays with checked options: AsyncTaskCommon receives the comma-joined amounts and the request
     * id and is started through onPreExecute with "SaveBAOptionAmount"; its callback continues to
     * the UBBP payment only when handed "0".
     */
    private void sendckeckedamt(String message,String reqid) {
        try {
            if (isInternetConnected(OSerDynamicDetail.this)) {
                new AsyncTaskCommon(OSerDynamicDetail.this, new callback() {
                    @Override
                    public void run(String message) {
                        if (message.equals("0")) {
                            try {
                                // Mandatory fields and the SMS pin are checked again here because
                                // the form may have changed since the verify call.
                                if (!GetFieldData())
                                    return;

                                if (fieldData.isEmpty())
                                    toastValidationMessage(OSerDynamicDetail.this, "Fill all require field", R.drawable.error);
                                else {
                                    if(ResponseString.getRequiredSmsPin()) {
                                        EditText etSMSPin = (EditText) llcontainer.findViewWithTag("FIELDPIN");
                                        String smspin = etSMSPin.getText().toString();
                                        if (!checkSMSPin(OSerDynamicDetail.this, smspin)) {
                                            toastValidationMessage(OSerDynamicDetail.this, ErrorSMSPin, R.drawable.error);
                                            return;
                                        }
                                    }
                                    if (!isInternetConnected(OSerDynamicDetail.this))
                                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                    else {
                                        // Closes any open progress dialog before posting; none is
                                        // opened for this request.
                                        closeProgressDialog();

                                        // Hand-built request: mobile number, SMS password, service
                                        // id, field string and location from ResponseString, each
                                        // passed through htmlEncode so characters such as '<' or
                                        // '&' cannot break the XML.
                                        String envelope = soapRequestdata("<MRREQ><REQTYPE>UBBP</REQTYPE><MOBILENO>" + TextUtils.htmlEncode(ResponseString.getMobno().trim()) + "</MOBILENO><SMSPWD>" + TextUtils.htmlEncode(ResponseString.getSmspwd().trim()) + "</SMSPWD><SID>" + TextUtils.htmlEncode(String.valueOf(ServiceID)) + "</SID><DATA>" + TextUtils.htmlEncode(fieldData.trim()) + "</DATA><LO>" + TextUtils.htmlEncode(String.valueOf(ResponseString.getLongitude())) + "</LO><LA>" + TextUtils.htmlEncode(String.valueOf(ResponseString.getLatitude())) + "</LA><GA>" + TextUtils.htmlEncode(String.valueOf(ResponseString.getAccuracy())) + "</GA></MRREQ>", "UB_BillPayment");
                                        AndroidNetworking.post(CommonSettingGeSe.getURL()+"service.asmx")
                                                .setContentType("application/soap+xml")
                                                .addByteBody(envelope.getBytes())
                                                .setTag("GetNewsList")
                                                .setPriority(Priority.HIGH)
                                                .build()
                                                .getAsString(new StringRequestListener() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        JSONObject jsonObject = null;
                                                        try{
                                                            jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if(jsonObject != null){
                                                            try {

                                                                JSONObject jsonObjMrresp = jsonObject.getJSONObject("MRRESP");
                                                                if (jsonObjMrresp.getInt("STCODE") == 0) {
                                                                    toastValidationMessage(OSerDynamicDetail.this, jsonObjMrresp.getString("STMSG"), R.drawable.success);
                                                                    // On success the mandatory inputs and the checked
                                                                    // options are reset and the bill dialog closed, so
                                                                    // the page is ready for another bill.
                                                                    GetFieldDataClear();
                                                                    selectedchecked.clear();
                                                                    billavenuedilog.dismiss();
                                                                } else {

                                                                    toastValidationMessage(OSerDynamicDetail.this, jsonObjMrresp.getString("STMSG"), R.drawable.error);
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                                toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                                            }

                                                        } else {
                                                            toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                                        }
                                                        closeProgressDialog();
                                                    }

                                                    @Override
                                                    public void onError(ANError anError) {
                                                        closeProgressDialog();
                                                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                                    }
                                                });

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else
                            toastValidationMessage(OSerDynamicDetail.this, ResponseString.getStmsg(), R.drawable.error);

                    }
                }, message, reqid).onPreExecute("SaveBAOptionAmount");
            } else {
                toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Setup failures are reported to Crashlytics as well as printed.
            Crashlytics.logException(ex);
        }
    }

    /**
     * Recomputes the bill total from totalamount plus every checked amount with BigDecimal, then
     * the after-charge total by adding the extra-charge entry; with BAMT 500, checked ["20","30"]
     * and a charge of 5 the total shows 550 and the after-charge total 555.
     */
    @Override
    public void run(ArrayList<String> selected) {
        // Starting from the saved base means the result depends only on the current selection, not
        // on earlier calls.
        BigDecimal totalamt = new BigDecimal(totalamount);
        tvtotalamt.setText(totalamt.toPlainString());
        if (selected.size() > 0) {
            for (int i = 0; i < selected.size(); i++) {
                BigDecimal amount = new BigDecimal(selected.get(i));
                totalamt = totalamt.add(amount);
                tvtotalamt.setText(totalamt.toPlainString());
                // The after-charge total is refreshed inside the loop, so it matches the final
                // total once the last amount is added.
                if(etamtrcff.getText().toString().length() >=1){
                    BigDecimal totalamtafterccf = new BigDecimal(etamtrcff.getText().toString()).add(new BigDecimal(tvtotalamt.getText().toString()));
                    tvamtafterccf.setText(totalamtafterccf.toPlainString());
                } else if(etamtrcff.getText().toString().length() == 0){
                    BigDecimal totalamtafterccf = new BigDecimal(tvtotalamt.getText().toString());
                    tvamtafterccf.setText(totalamtafterccf.toPlainString());
                }
            }
        } else {
            if (etamtrcff.getText().toString().length() == 0){
                BigDecimal totalamtafterccf = new BigDecimal(tvtotalamt.getText().toString());
                tvamtafterccf.setText(totalamtafterccf.toPlainString());
            } else{
                BigDecimal totalamtafterccf = new BigDecimal(etamtrcff.getText().toString()).add(new BigDecimal(tvtotalamt.getText().toString()));
                tvamtafterccf.setText(totalamtafterccf.toPlainString());
            }
        }
        // Keeps the adapter's list as the current selection that the pay confirmation reads.
        selectedchecked = selected;
    }

    //Toast Dialog For AMt Argument
    public void toastbillavenuedialog(Context context, String message, int icon,String reqid) {
        // Shows the bill summary with OK and Cancel; OK pays the checked options when any exist,
        // otherwise validates the form and runs the UBBV verify again.
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txtmsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button button_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button button_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);

            ImageView errorIcon = dialog_main_submenu.findViewById(R.id.error_icon);
            errorIcon.setBackgroundResource(icon);

            txtmsg.setText(message);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_main_submenu.dismiss();

                    // Joins the checked amounts with commas and no trailing comma: ["20","30"]
                    // becomes "20,30".
                    if (selectedchecked.size() > 0){
                        StringBuilder finalAmount= new StringBuilder();
                        for(int i=0;i<selectedchecked.size();i++){
                            if(i!=selectedchecked.size()-1) {
                                finalAmount.append(selectedchecked.get(i)).append(",");
                            } else {
                                finalAmount.append(selectedchecked.get(i));
                            }
                        }
                        sendckeckedamt(finalAmount.toString(),reqid);
                    } else {
                        try {
                            // Without checked options the mandatory fields must pass before
                            // GetBillavenue is called with the rebuilt fieldData.
                            if (!GetFieldData())
                                return;

                            if (fieldData.isEmpty()) {
                                toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.allfild), R.drawable.error);


                            } else {
                                GetBillavenue();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }



                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            // Not cancelable, so the dialog closes only through its two buttons.
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }

    /**
     * Confirms a direct payment: OK posts type UBBP for UB_BillPayment with the fieldData built by
     * the submit button, and success shows the server message and leaves through onBackPressed.
     */
    public void rechargeconfirmtoastdialog(Context context, String message, int icon) {
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_logout_back);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txtmsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button button_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button button_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);

            button_cancel.setVisibility(View.VISIBLE);
            ImageView errorIcon = dialog_main_submenu.findViewById(R.id.error_icon);
            errorIcon.setBackgroundResource(icon);

            txtmsg.setText(message);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_main_submenu.dismiss();
                    if (!isInternetConnected(OSerDynamicDetail.this)) {
                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                    } else {
                        showProgressDialog(OSerDynamicDetail.this);
                        // Uses fieldData as left by GetFieldData in the submit flow; the location
                        // values are read again at the moment OK is pressed.
                        String envelope = soapRequestdata(sRequestClass.getUtilityBillPay("UBBP", ServiceID, fieldData.trim(), ResponseString.getLongitude(), ResponseString.getLatitude(), ResponseString.getAccuracy()), "UB_BillPayment");
                        AndroidNetworking.post(CommonSettingGeSe.getURL()+"Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("UB_BillPayment")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Closed as soon as a reply arrives, before parsing, so
                                        // the dialog does not stay up while the result toast is
                                        // shown.
                                        closeProgressDialog();
                                        JSONObject jsonObject = null;
                                        try{
                                            jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if(jsonObject != null){
                                            try {

                                                JSONObject jsonObjMrresp = jsonObject.getJSONObject("MRRESP");
                                                if (jsonObjMrresp.getInt("STCODE") == 0) {

                                                    toastValidationMessage(OSerDynamicDetail.this, jsonObjMrresp.getString("STMSG"), R.drawable.success);
                                                    payconfirmdata = "";
                                                    // Success clears the summary and returns to the home
                                                    // page, dropping the filled form.
                                                    onBackPressed();

                                                } else {

                                                    toastValidationMessage(OSerDynamicDetail.this, jsonObjMrresp.getString("STMSG"), R.drawable.error);
                                                }
                                                closeProgressDialog();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                closeProgressDialog();
                                                toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                            }

                                        } else {
                                            toastValidationMessage(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                        }
                                        closeProgressDialog();
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        closeProgressDialog();
                                        toastValidationMessage(OSerDynamicDetail.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                    }
                                });

                    }

                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Spinner adapter that draws display_field from the list given to the constructor; the base
     * ArrayAdapter is created without items, so the row count comes only from later addAll calls.
     */
    public class AdapterOfflineMaster extends ArrayAdapter<MasterDataGeSe> {
        ArrayList<MasterDataGeSe> masterData;
        Context con;
        int resourceId;
        public AdapterOfflineMaster(@NonNull Context context, int resource, @NonNull ArrayList<MasterDataGeSe> objects) {
            super(context, resource);
            this.masterData = objects;
            this.con=context;
            this.resourceId = resource;

        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);

        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a fresh row for each position, shown collapsed or in the drop-down, and fills
         * the desc text view with the choice's display text.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View view = null;
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resourceId, parent, false);
            listHolder holder=new listHolder();
            holder.txtTitle=view.findViewById(R.id.desc);
            MasterDataGeSe masterDataGeSe=masterData.get(position);
            holder.txtTitle.setText(masterDataGeSe.getDisplay_field());
            return view;
        }
        class listHolder{
            TextView txtTitle;
        }
    }

    /**
     * Shows a message with an icon in a non-cancelable dialog whose OK and Cancel buttons both
     * only dismiss it.
     */
    public void toastdialogconfirmdata(Context context, String message, int icon) {
        try {

            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txtmsg = dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button button_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button button_cancel = dialog_main_submenu.findViewById(R.id.btn_cancel);

            ImageView errorIcon = dialog_main_submenu.findViewById(R.id.error_icon);
            errorIcon.setBackgroundResource(icon);

            txtmsg.setText(message);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_main_submenu.dismiss();

                }
            });
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                }
            });

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }




}
