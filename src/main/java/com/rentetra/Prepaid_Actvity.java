/*
 * Runs a prepaid mobile recharge screen. It loads the operator list into a spinner and takes a
 * customer number (typed or picked from contacts), an amount and, when the account needs one, an
 * SMS PIN. It validates them and shows a confirmation dialog whose OK button hands the recharge to
 * the inherited payment or recharge web-service call. Choosing an operator sets the operator code,
 * name and service ID that later requests and the confirmation read, so position 0 is rejected
 * wherever an operator is needed. Two lookup paths support the amount: browseROffer posts a SOAP
 * offer request and lists the offers so a tap fills the amount, while GetMplanCircleList,
 * viewplan_dialog and getSimplePlan fetch circles, let the user pick one and show a Base64-encoded
 * HTML plan page in a WebView. Each request opens a progress dialog that its callbacks close, and
 * onPause also closes it.
 */
package com.rentetra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CircleListGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.LastThreeRechargeGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.RofferGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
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
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;
import com.rentetra.adapter.AdapterRofferPlan;
import com.rentetra.adapter.MplanCircleAdapter;
import com.rentetra.adapter.SPAdapterRecharge;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Prepaid_Actvity  extends BaseActivity implements clearControl {

    DatabaseHelper db;
    EditText txtCustomerMob, txtAmount, pin;
    AlertDialog.Builder builder, infoBuilder;
    /**
     * Recharge type code, "0" for top-up and "1" for scheme. The submit handler sets it just
     * before the confirmation dialog, and that dialog's OK button sends it with the recharge.
     */
    String msgtype;
    File extBaseDir;
    /**
     * Last amount parsed by the submit handler. When the field is empty it keeps its previous
     * value, but the empty-amount check rejects that case before this value is used.
     */
    int amount = 0;
    Button btnsimpleplan, btnRoffer,btnSubmit, viewPlans;
    JSONObject object, jsonObject;
    /**
     * Set from the selected operator bean: oprName appears in the confirmation text;
     * prepaidServiceType is read from resources in onCreate and passed to OperatorList.
     */
    String oprName, oprPlanLink = "", prepaidServiceType;
    Spinner oprlist, circlelist;
    TextView operatorName;
    Object objectType;
    /**
     * Operator beans returned by OperatorList; the spinner adapter is built on this list, so the
     * adapter reads whatever OperatorList returned.
     */
    ArrayList<OperatorListGeSe> PrepaidList;
    /**
     * ServiceID is empty until an operator is selected, then holds that operator's service ID,
     * sent as SERID in both the offer and the simple-plan requests.
     */
    String TAG = "555", OperrName = "", ServiceID = "";
    /**
     * Operator IDs checked by checkArray on selection; a match sets tSelect, which forces the
     * top-up type at submit when ATS status is on.
     */
    public static String[] restrictedOprId = {"1", "4", "3", "5","6","9","17","18"};
    RadioGroup radioGroup;
    RadioButton radioTopup, radioScheme;
    TextInputLayout smspin_textInputLayout;
    ArrayList<CircleListGeSe> circlearray;
    Integer circleid;
    String CircleName;
    /**
     * True when ATS status is on and the selected operator's ID is in restrictedOprId; the submit
     * handler then skips the radio buttons and uses type "0".
     */
    boolean tSelect;
    public  static ArrayList<LastThreeRechargeGeSe> lastrechargeArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prepaid_activity);  // Prepaid_activity layout linked with this class
        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so recreating this activity does not replace one already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(Prepaid_Actvity.this));
        }
        getSupportActionBar();
        String titleString = getResources().getString(R.string.lbl_mobilerecharge);
        toolbardesign(titleString);
        ImageView back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        db = new DatabaseHelper(Prepaid_Actvity.this);

        // The prepaid service type from resources, together with "pr", selects which operator list
        // OperatorList returns.
        prepaidServiceType = getResources().getString(R.string.prepaidserviceid);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        radioTopup = (RadioButton) findViewById(R.id.radio0);
        radioScheme = (RadioButton) findViewById(R.id.radio1);
        txtCustomerMob = (EditText) findViewById(R.id.pCustomermobile);
        txtAmount = (EditText) findViewById(R.id.pAmount);

        viewPlans = (Button) findViewById(R.id.viewPlans);

        circlelist = (Spinner) findViewById(R.id.circleList);
        btnRoffer = (Button) findViewById(R.id.btnRoffer);
        btnsimpleplan = (Button) findViewById(R.id.btnsimpleplan);
        pin = (EditText) findViewById(R.id.pPin);
        /* Initialize Spinner */
        oprlist = (Spinner) findViewById(R.id.oprList);
        /* Initialize operator Name*/
        operatorName = (TextView) findViewById(R.id.oprName);

        /* Sending Operator Request*/
        PrepaidList = new ArrayList<>();
        // This result replaces the empty list created just above, and the spinner adapter below is
        // built from it, so this call has to come first.
        PrepaidList = OperatorList(Prepaid_Actvity.this, prepaidServiceType, "pr", TAG);
        // READ_CONTACTS is requested once at start, with request code 1, only when not already
        // granted; no result handler for code 1 appears here.
        String[] permissionRequired = new String[]{Manifest.permission.READ_CONTACTS};
        if (!hasPermissions(Prepaid_Actvity.this, permissionRequired))
            ActivityCompat.requestPermissions(Prepaid_Actvity.this, permissionRequired, 1);

        /* Setting bean value to prepaid spinner adapter*/
        final SPAdapterRecharge spinnerAdapter = new SPAdapterRecharge(Prepaid_Actvity.this, R.layout.spinner_item_row, PrepaidList, "pr");
        oprlist.setAdapter(spinnerAdapter);

        try {
            // Member type and RT level are copied into Constants only when both strings are
            // non-empty. A value that does not parse stops the copy there and is sent to
            // Crashlytics, leaving the earlier Constants value that toastdialog compares.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") &&
                    !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);

        // The radio group ends up hidden whatever the ATS status; the submit handler still reads
        // the radio buttons when ATS is on and tSelect is false.
        if (ResponseString.getATSStatus()) {
            radioGroup.setVisibility(View.GONE);
        } else {
            radioGroup.setVisibility(View.GONE);
        }

        // Set On Touch Contact Event
        txtCustomerMob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the icon
                // drawn at the right end of the field.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its raw X lies within the icon's
                    // width of the field's right edge, e.g. right edge 1000 and icon width 64
                    // accept x from 936 up.
                    if (event.getRawX() >= (txtCustomerMob.getRight() - txtCustomerMob.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Tap on the right drawable opens the contact picker
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 is the one onActivityResult matches to fill the mobile
                        // field; returning true consumes the touch so the field does not also
                        // handle it.
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                // Touches elsewhere fall through so normal focusing and typing still work.
                return false;
            }
        });

        /* Operator spinner selected event */
        oprlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                OperatorListGeSe bean = spinnerAdapter.getItem(position);

                // mOpcode is an inherited field; the confirmation dialog passes it to the recharge
                // or payment call as the operator code.
                mOpcode = bean.getSMSCode();
                oprName = bean.getServiceName();
                oprPlanLink = bean.getPlansLink();

                ServiceID = bean.getServiceId(); //Used by plan and offer requests
                // tSelect is updated only while ATS status is on; otherwise it keeps its old
                // value, which submit ignores in that case.
                if(ResponseString.getATSStatus()){
                    if(checkArray(restrictedOprId,bean.getOprID())){
                        tSelect = true;
                        radioGroup.setVisibility(View.GONE);
                    }else{
                        tSelect = false;
                        radioGroup.setVisibility(View.GONE);

                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        viewPlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtAmount.requestFocus();
                // Position 0 is treated as no operator chosen and rejected with a toast.
                if (oprlist.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                            getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else {
                    // Requests plans for the circle currently shown in the circle spinner,
                    // skipping the circle-choice dialog.
                    getSimplePlan(circlelist.getSelectedItem().toString());
                }
            }
        });

        // The circle list is fetched as the screen opens, so the circle dialog appears as soon as
        // that response succeeds.
        GetMplanCircleList();

        // The PIN field is shown under the same condition the submit handler uses to call
        // checkSMSPin.
        if (ResponseString.getRequiredSmsPin())
            pin.setVisibility(View.VISIBLE);
        else
            pin.setVisibility(View.GONE);

        btnSubmit = (Button) findViewById(R.id.btnsubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String mobno = "";

                // The amount is parsed before any other check so a non-numeric entry such as "12a"
                // shows the correct-amount toast and returns at once.
                if (txtAmount.getText().toString().length() != 0)
                    try {
                        amount = Integer.parseInt(txtAmount.getText()
                                .toString());
                    } catch (NumberFormatException e) {
                        BasePage.toastValidationMessage(Prepaid_Actvity.this,
                                getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                        return;
                    }

                // Checks run in order and only the first failure is reported. For example, mobile
                // "98765" passes the empty check but fails the 10-digit check, and a valid number
                // with amount "0" reaches the amount <= 0 branch.
                if (oprlist.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                            getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (txtCustomerMob.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                            getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    txtCustomerMob.requestFocus(0);
                } else if (txtCustomerMob.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                            getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                }else if (txtAmount.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                            getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else if (amount <= 0) {
                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                            getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else if (ResponseString.getRequiredSmsPin()
                        && !checkSMSPin(Prepaid_Actvity.this, pin.getText().toString())) {
                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                            ErrorSMSPin, R.drawable.error);
                    pin.requestFocus();
                } else {
                    // RT Service 0 Topup / 1 Scheme
                    String text = null;

                    // With ATS off, or with ATS on and tSelect set, the type is top-up "0".
                    // Otherwise the checked radio button decides, and if neither is checked
                    // msgtype keeps its previous value and text stays null.
                    if(ResponseString.getATSStatus()){
                        if (tSelect) {
                            msgtype = "0";
                            text = getResources().getString(R.string.lbl_topup);
                        } else {
                            if (radioTopup.isChecked()) {
                                msgtype = "0";
                                text = getResources().getString(R.string.lbl_topup);
                            }

                            if (radioScheme.isChecked()) {
                                msgtype = "1";
                                text = getResources().getString(R.string.lbl_scheme);
                            }
                        }
                    }else {
                        msgtype = "0";
                        text = getResources().getString(R.string.lbl_topup);
                    }
                    try {
                        // The confirmation lists operator, type, mobile number and amount on
                        // separate lines; nothing is sent until OK is pressed in toastdialog.
                        mobno = "Operator : "+ oprName + "\nType : "+ text + "\nMobile No : "+
                                txtCustomerMob.getText().toString()+"\nAmount : "
                                +txtAmount.getText().toString();
                        toastdialog(Prepaid_Actvity.this,mobno,R.drawable.confirmation);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.toastValidationMessage(Prepaid_Actvity.this,
                                getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        });

        btnRoffer.setOnClickListener(new BrowsePlanClickListener());
        btnsimpleplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (oprlist.getSelectedItemPosition() == 0) {
                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                            getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else {
                    // Re-fetches the circle list, which opens the circle dialog again on success,
                    // rather than reusing the spinner selection as viewPlans does.
                    GetMplanCircleList();
                }
            }
        });
    }

    /**
     * Guards the offer lookup: it needs a customer number and a chosen operator, and calls
     * browseROffer only when isInternetConnected reports a connection.
     */
    class BrowsePlanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            txtAmount.requestFocus();
            if (txtCustomerMob.getText().toString().length() == 0) {
               BasePage.toastValidationMessage(Prepaid_Actvity.this,
                       "Please Enter Customer Number" , R.drawable.error);
            } else if (oprlist.getSelectedItemPosition() == 0) {
                BasePage.toastValidationMessage(Prepaid_Actvity.this,
                        getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else {
               if(BasePage.isInternetConnected(Prepaid_Actvity.this))
                browseROffer();

            }

        }

    }


    /**
     * Posts a SOAP offer request for the entered number and the selected operator's service ID. It
     * parses the JSON inside the reply and, on status 0, opens roofer_dialog with one RofferGeSe
     * per offer; a non-zero status shows STMSG as an error.
     */
    private void browseROffer() {


        try {

            // The number must be ten digits starting with 6 to 9, e.g. "9876543210" passes while
            // "5876543210" or "98765" fail and return before any request.
            if (txtCustomerMob.getText().toString().length() == 0 || !txtCustomerMob.getText().toString().matches("^[6-9][0-9]{9}$")) {
                txtCustomerMob.requestFocus();
                BasePage.toastValidationMessage(Prepaid_Actvity.this,
                        getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            } else if (!BasePage.isInternetConnected(Prepaid_Actvity.this)) {
                BasePage.toastValidationMessage(Prepaid_Actvity.this,
                        getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // Every callback branch that handles a non-empty reply or an error closes this
            // progress dialog, and onPause closes it too.
            showProgressDialog(Prepaid_Actvity.this);

            // Request XML: type GPROD, the account's mobile number and SMS password trimmed, the
            // operator's ServiceID and the customer number.
            String strRequest = "<MRREQ><REQTYPE>GPROD</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><SERID>" + ServiceID + "</SERID>" +
                    "<MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE></MRREQ>";

            // soapRequestdata wraps the request XML for the named service operation before it is
            // posted as raw bytes.
            String envelope = soapRequestdata(strRequest, "GetPrepaidROffer_Dynamic");

            // The envelope is sent as the raw body with the SOAP content type and high priority;
            // the tag lets AndroidNetworking cancel this request by name.
            AndroidNetworking.post("https://recharge.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("GetPrepaidROffer_Dynamic")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {

                                try {
                                    // The JSON is cut from the first "{" to the last "}" so any
                                    // wrapping SOAP XML is dropped, e.g.
                                    // "<r>{\"MRRESP\":{...}}</r>" yields the object; a reply with
                                    // no braces makes substring throw, which the catch below
                                    // reports.
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");

                                    String strsTCODE = "";
                                    String strSTMSG = "";

                                    strsTCODE = jsonObject.getString("STCODE");
                                    strSTMSG = jsonObject.getString("STMSG");

                                    // STCODE is compared as an integer, so "0" and "00" both count
                                    // as success and a non-numeric code throws into the generic
                                    // error path.
                                    if (Integer.parseInt(strsTCODE) == 0) {

                                        Object objectType = jsonObject.get("STMSG");

                                        ArrayList<RofferGeSe> rofferGeSeArrayList = new ArrayList<>();

                                        // STMSG is an array when there are several offers and a
                                        // single object when there is one; both forms produce the
                                        // same list shape for the dialog.
                                        if (objectType instanceof JSONArray) {
                                            JSONArray jsonarray = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject RofferObject = jsonarray.getJSONObject(i);
                                                RofferGeSe bean = new RofferGeSe();
                                                bean.setAmount(RofferObject.getString("RS"));
                                                bean.setDescription(RofferObject.getString("DESC"));
                                                rofferGeSeArrayList.add(bean);
                                            }
                                        } else {
                                                JSONObject RofferObject = jsonObject.getJSONObject("STMSG");
                                                RofferGeSe bean = new RofferGeSe();
                                                bean.setAmount(RofferObject.getString("RS"));
                                                bean.setDescription(RofferObject.getString("DESC"));
                                                rofferGeSeArrayList.add(bean);

                                        }

                                        roofer_dialog(rofferGeSeArrayList);
                                    } else
                                        BasePage.toastValidationMessage(Prepaid_Actvity.this,
                                                strSTMSG, R.drawable.error);

                                    // Reached after both the success and the server-error branch
                                    // so the progress dialog closes either way.
                                    BasePage.closeProgressDialog();

                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                                            getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                        // A non-zero error code means the server answered, so code, body and
                        // detail are logged; otherwise only the detail is logged. Both cases close
                        // the progress dialog and show the generic error.
                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "" + error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "" + error.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(Prepaid_Actvity.this,
                                    getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Lists offers in a cancelable slide-in dialog. Tapping a row copies that offer's amount into
     * the amount field and closes the dialog; the user still submits separately.
     */
    void roofer_dialog(final ArrayList<RofferGeSe> offers){

        final Dialog dialog_operator = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.product_fragment_layout);
        dialog_operator.setCancelable(true);
        ListView lview = (ListView) dialog_operator.findViewById(R.id.product_listview);
        // Row position maps straight into offers, so the adapter must show the list in the same
        // order it was given.
        lview.setDividerHeight(1);
        AdapterRofferPlan adp = new AdapterRofferPlan(this, R.layout.roffer_plan_row, offers);
        lview.setAdapter(adp);


        lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                txtAmount.setText(offers.get(position).getAmount());
                dialog_operator.dismiss();
            }
        });

        // Text filtering is enabled on the offer list view.
        lview.setTextFilterEnabled(true);

        dialog_operator.show();

    }

    /**
     * Goes back to HomePage with CLEAR_TOP, so an existing HomePage instance is brought forward
     * and activities above it are cleared. It passes backpage "home", slides out and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(Prepaid_Actvity.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open by a pending request so it does not outlive the
        // screen.
        BasePage.closeProgressDialog();
    }


    /**
     * Handles the contact picker started with code 3: only RESULT_OK fills the mobile field, so a
     * cancelled pick leaves the typed number unchanged.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String contactNumber = getContactData(data);
                    txtCustomerMob.setText(contactNumber);
                }
                break;

        }
    }


    /**
     * Called through clearControl; refreshes the home UI first, then leaves the screen the same
     * way onBackPressed does.
     */
    @Override
    public void onClearControl() {
        updateHomeUI(Prepaid_Actvity.this);

        Intent in = new Intent(Prepaid_Actvity.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Membership test by equals over the array, so the match must be exact: "01" does not match
     * "1", and a null key returns false.
     */
    public static boolean checkArray(String[] restrictedOprId, String key) {
        List<String> list = Arrays.asList(restrictedOprId);
        if (list.contains(key))
            return true;
        return false;
    }


    /*=====================SIMPLE PLANS============================*/

    public void GetMplanCircleList() {
        // Fetches the circle list over Volley and, on STCODE "0", opens viewplan_dialog with one
        // CircleListGeSe per CIRNM entry.
        try {
            showProgressDialog(Prepaid_Actvity.this);

            // sRequestClass builds the request string for type GCRL, which is then wrapped as the
            // named SOAP operation.
            String strRequest = sRequestClass.getProof("GCRL");

            String envelope = soapRequestdata(strRequest, "GetMplanCircleList");

            // The endpoint comes from the configured base URL in CommonSettingGeSe, unlike the
            // offer and plan requests, which post to a fixed address.
            String soapUrl = CommonSettingGeSe.getURL() + "OtherService.asmx";

            StringRequest postReq = new StringRequest(Request.Method.POST, soapUrl, new Response.Listener<String>() {
                public void onResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        try {

                            // Same brace-to-brace cut as the other replies, to drop the SOAP
                            // wrapper around the JSON.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            Log.d("jsonObject  group2", "" + jsonObject);

                            jsonObject = jsonObject.getJSONObject("MRRESP");

                            String gettranstatus = jsonObject.getString("STCODE");
                            // The status code is stored in shared ResponseString state before it
                            // is checked.
                            ResponseString.setStcode(gettranstatus);
                            Object objectType = jsonObject.get("STMSG");

                            // Here success is a string match, so "00" counts as failure, while the
                            // offer and plan requests, which parse STCODE as an integer, would
                            // accept it.
                            if (gettranstatus.equals("0")) {

                                BasePage.closeProgressDialog();


                                ArrayList<CircleListGeSe> circleGeSes = new ArrayList<>();

                                // STMSG is either a list of circles or a single circle
                                if (objectType instanceof JSONArray) {

                                    JSONArray jsonarray = jsonObject.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonarray.length(); i++) {

                                        JSONObject explrObject = jsonarray.getJSONObject(i);

                                        CircleListGeSe bean = new CircleListGeSe();
                                        bean.setCircleName(explrObject.getString("CIRNM"));

                                        circleGeSes.add(bean);
                                    }
                                } else if (objectType instanceof JSONObject) {

                                    JSONObject explrObject = jsonObject.getJSONObject("STMSG");

                                    CircleListGeSe bean = new CircleListGeSe();
                                    bean.setCircleName(explrObject.getString("CIRNM"));

                                    circleGeSes.add(bean);
                                }
                                viewplan_dialog(circleGeSes);
                                BasePage.closeProgressDialog();

                            } else {
                                // On failure the message is stored in ResponseString and shown as
                                // a long Toast prefixed with "571".
                                ResponseString.setStmsg(jsonObject.getString("STMSG"));
                                Toast.makeText(Prepaid_Actvity.this, "571 " + ResponseString.getStmsg(), Toast.LENGTH_LONG).show();
                                BasePage.closeProgressDialog();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                        }
                    }
                }

            }, new Response.ErrorListener() {
                // Volley failures are logged, sent to Crashlytics, and turned into a toast by
                // BasePage.ErrorChecking, with the same "571" prefix.
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    Toast.makeText(Prepaid_Actvity.this, "571 " + BasePage.ErrorChecking(Prepaid_Actvity.this, "571", error), Toast.LENGTH_LONG).show();
                }

            }) {
                // Volley sends the SOAP envelope as the body in place of form parameters, with the
                // SOAP content type from getBodyContentType.
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // The timeout is the inherited connectTimeout, with Volley's default retry count and
            // backoff multiplier.
            postReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request joins the app-wide Volley queue under the "CircleList_Req" tag.
            AppController.getInstance().addToRequestQueue(postReq, "CircleList_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the circles in a cancelable dialog; tapping one closes it and requests simple plans
     * for that circle's name, and the close icon just dismisses it.
     */
    void viewplan_dialog(final ArrayList<CircleListGeSe> circleGeSes) {

        final Dialog dialog_viewplan = new Dialog(this, R.style.DialogSlideAnim);
        dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_viewplan.setContentView(R.layout.product_fragment_layout);
        dialog_viewplan.setCancelable(true);
        ListView lview = (ListView) dialog_viewplan.findViewById(R.id.product_listview);
        ImageView closeIcon= (ImageView)dialog_viewplan.findViewById(R.id.image_close);

        lview.setDividerHeight(1);
        final MplanCircleAdapter MPSAdapter = new MplanCircleAdapter(this, R.layout.listview_raw, circleGeSes);
        lview.setAdapter(MPSAdapter);
        lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                CircleListGeSe exlBean = (CircleListGeSe) MPSAdapter.getItem(position);
                dialog_viewplan.dismiss();
                getSimplePlan(exlBean.getCircleName());

            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_viewplan.dismiss();
            }
        });

        lview.setTextFilterEnabled(true);

        dialog_viewplan.show();

    }


    /**
     * Posts a GSPLAN request for the selected operator's ServiceID and the given circle name. On
     * status 0 it decodes the Base64 STMSG into HTML and shows it with viewplanwaeb_dialog;
     * otherwise it toasts STMSG.
     */
    public void getSimplePlan(final String circleType) {

        try {
            showProgressDialog(Prepaid_Actvity.this);

            // The circle name goes into the CIRCLE element as passed, whether it came from the
            // circle dialog or the circle spinner.
            String strRequest = "<MRREQ><REQTYPE>GSPLAN</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd().trim()
                    + "</SMSPWD><SERID>" + ServiceID + "</SERID>" +
                    "<CIRCLE>" + circleType + "" + "</CIRCLE></MRREQ>";

            String envelope = soapRequestdata(strRequest, "GetSimplePlan");

            AndroidNetworking.post("https://recharge.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelope.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");

                                    String strsTCODE = "";
                                    String strSTMSG = "";

                                    strsTCODE = jsonObject.getString("STCODE");

                                    // Integer comparison as in the offer request; a non-numeric
                                    // code throws into the generic error path below.
                                    if (Integer.parseInt(strsTCODE) == 0) {

                                        strSTMSG = jsonObject.getString("STMSG");

                                        // The plan page arrives as Base64-encoded HTML
                                        byte[] bytes = Base64.decode(strSTMSG, 0);

                                        // Flag 0 is Base64.DEFAULT and the bytes are read as
                                        // UTF-8; malformed Base64 throws IllegalArgumentException,
                                        // which the catch turns into the generic error toast.
                                        String str = new String(bytes, "UTF-8");

                                        viewplanwaeb_dialog(str);
                                    } else {
                                        String strMessage = jsonObject.getString("STMSG");
                                        BasePage.toastValidationMessage(Prepaid_Actvity.this,
                                                strMessage, R.drawable.error);
                                    }
                                    // Closes the progress dialog after both the success and the
                                    // error branch.
                                    BasePage.closeProgressDialog();


                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(Prepaid_Actvity.this,
                                            getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                        // Same handling as the offer request: log code, body and detail when the
                        // server answered, else only the detail, then close the progress dialog
                        // and toast the generic error.
                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "" + error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "" + error.getErrorDetail());

                            }
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(Prepaid_Actvity.this,
                                    getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the decoded plan HTML in a WebView inside a cancelable dialog.
     */
    void viewplanwaeb_dialog(final String content) {

        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_plans_layout);
        dialog.setCancelable(true);


        WebView webview = (WebView) dialog.findViewById(R.id.webview);
        // The HTML is encoded back to Base64 so loadData takes it with the "base64" encoding; raw
        // HTML would otherwise have characters such as '#' and '%' read as URL syntax.
        String encodedHtml = Base64.encodeToString(content.getBytes(), Base64.NO_PADDING);


        webview.loadData(encodedHtml, "text/html", "base64");

        dialog.show();

    }

    /**
     * Confirmation dialog for a recharge. It is not cancelable, so only OK or Cancel closes it,
     * and OK starts the payment or recharge call with the current field values.
     */
    @Override
    public void toastdialog(Context context, String message, int iconRes) {
        try {
            final Dialog dialog_main_submenu = new Dialog(context);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView txtMessage = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
            Button btnOk = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView errorIcon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
            errorIcon.setBackgroundResource(iconRes);
            txtMessage.setText(message);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                    // Accounts whose member type exceeds their RT level go through paymentOption
                    // when the payment gateway flag is "1"; every other case calls
                    // RechargesWebServiceCall directly. For example, member type 5, level 4 and
                    // flag "1" take paymentOption, while flag "0" goes straight to the recharge
                    // call.
                    if (Constants.membertype > Constants.rtlevel) {
                        if (ResponseString.getPGAvailable().equals("1")) {
                            // The amount is re-read from the field as a double when OK is pressed;
                            // msgtype comes from the submit handler and mOpcode from the last
                            // operator selection.
                            paymentOption(Prepaid_Actvity.this, txtCustomerMob.getText().toString(),
                                    Double.parseDouble(txtAmount.getText().toString()),
                                    msgtype, "MobileRecharge", mOpcode);
                        } else {
                            RechargesWebServiceCall(Prepaid_Actvity.this, txtCustomerMob.getText().toString(),
                                    Double.parseDouble(txtAmount.getText().toString()),
                                    msgtype, "MobileRecharge", mOpcode);
                        }
                    } else {
                        RechargesWebServiceCall(Prepaid_Actvity.this, txtCustomerMob.getText().toString(),
                                Double.parseDouble(txtAmount.getText().toString()),
                                msgtype, "MobileRecharge", mOpcode);
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_main_submenu.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(context,
                    context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }


    /**
     * Required by the base class; this screen does nothing with the selected position.
     */
    @Override
    public void selectCall (int position){}
}
