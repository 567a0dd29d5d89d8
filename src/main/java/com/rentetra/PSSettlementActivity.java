/*
 * Lets a user register a bank account for settlement, see the accounts already registered, and
 * upload document images for an account. Creating the activity sends two SOAP requests through the
 * shared Volley queue: one fills the bank-name autocomplete with SelfBankGese rows, and the other
 * fills the recycler with EKOBankGeSe rows whose STATUS is "2". The submit button checks the form
 * and posts an add-account request; a success reloads the registered-account list. GetKyc_dialog
 * opens a dialog with four image slots. Tapping a slot stores its key in the static tempvalue.
 * onActivityResult then uses the request code and that key to turn a gallery, camera or crop
 * result into a Base64 string and extension held in static fields, and the dialog's submit sends
 * all of them in one upload.
 */
package com.rentetra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.SelfBankGese;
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
import com.rentetra.adapter.BenficiryListAdapter;
import com.rentetra.adapter.SelfBankAdapter;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The toolbar setup, the unqualified showProgressDialog and bitmapToBase64 calls, and
 * connectTimeout are inherited from BaseActivity; every other helper is a static BasePage call.
 */
public class PSSettlementActivity extends BaseActivity {

    AutoCompleteTextView txt_banklist;
    Spinner sp_bankoption;
    EditText edt_accountno, edt_ifsccode, edt_benname;
    Button BtnSubmit;
    /**
     * Stays null until a row is picked in the bank autocomplete, where it takes that row's BID;
     * the add-account request sends it as the BID element.
     */
    Long BankId;
    /**
     * Stays empty until a bank is picked from the dropdown; the first submit check rejects an
     * empty name, so typing text without picking a row does not pass.
     */
    String BankName = "";
    /**
     * Sent as DOCTYPE by the dialog's upload; the dialog's second radio switches it between "PAN"
     * and "AADHAAR", and while it is "PAN" the upload requires a pancard image.
     */
    String sDType = "PAN";
    /**
     * Key of the image slot the next activity result fills: "passbook", "pancard", "aadharback" or
     * "aadhar". Each slot's click handler writes it, and every branch of onActivityResult reads
     * it; any other value makes a result do nothing.
     */
    private static String tempvalue = "";
    /**
     * Named by the current millisecond count with a .jpg suffix in the app cache directory; the
     * CAMERA_REQUEST branch of onActivityResult decodes whatever the camera wrote there.
     */
    private static File cameraFile;   // where the camera saves the document photo (EXTRA_OUTPUT)
    /**
     * Used both as the camera intent's result code and as a case in onRequestPermissionsResult;
     * gallery picks and the all-permissions requests use the literal 1 instead, and that code has
     * no case in the permission switch.
     */
    private static final int CAMERA_REQUEST = 100;
    private static final int STORAGE_REQUEST = 200;
    /**
     * Static previews; GetKyc_dialog rebinds them to the views of each new dialog, and
     * onActivityResult draws decoded images into whichever one the slot key names.
     */
    static ImageView imgadharfront, imgadharback, imgpassbook, imgepancard;
    /**
     * One Base64 payload and one extension ("jpg" or "png") per slot, empty until an image is
     * accepted. Being static, they keep their values across dialogs, so a later upload can resend
     * an image chosen earlier.
     */
    private static String passbookBase64Str = "", passbookExt = "", panBase64Str = "", panExt = "", aadharBase64Str = "", aadharExt = "", aadharbackBase64Str = "", aadharbackExt = "";
    /**
     * Assigned only when a bank-list response is parsed; the autocomplete click handler reads rows
     * from it by position.
     */
    static SelfBankAdapter dadapter;
    /**
     * Replaced by a fresh list on every successful bank-list response, never appended to across
     * responses.
     */
    ArrayList<SelfBankGese> banklistArray;

    RecyclerView rvbanklist;
    /**
     * storagePermission is filled by requestStoragePermission with the single permission that
     * matches the device's SDK level.
     */
    String[] cameraPermission, storagePermission;
    /**
     * Set from the two radios on submit; if neither radio is checked it keeps its previous value,
     * which starts as an empty string.
     */
    String acctype = "";
    /**
     * Holds only registered accounts whose STATUS is "2"; it is cleared and refilled on each
     * successful beneficiary response and handed to the recycler adapter.
     */
    private ArrayList<EKOBankGeSe> bankArray;
    BenficiryListAdapter benficiryListAdapter;
    RadioButton rd_radiopri, rd_radiorel;

    /**
     * Binds the views, then starts both list requests; their callbacks write into txt_banklist and
     * rvbanklist, so those views must already be bound when the requests go out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pssettlement);
        toolbardesign(getResources().getString(R.string.aeps_settlement));
        // The toolbar's back arrow goes through the overridden onBackPressed, so both exits land
        // on HomePage the same way.
        ImageView imgBack = findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must exist before GetBeneficiaryList is called, because that request's response handler
        // clears this list and fills it again.
        bankArray = new ArrayList<>();

        edt_accountno = findViewById(R.id.AccountNo);
        edt_ifsccode = findViewById(R.id.ifscCode);
        edt_benname = findViewById(R.id.AccountName);
        txt_banklist = findViewById(R.id.bankCode);
        rvbanklist = findViewById(R.id.bankList_lv);
        BtnSubmit = findViewById(R.id.btnSubmit);
        rd_radiopri = findViewById(R.id.radio0);
        rd_radiorel = findViewById(R.id.radio1);

        // Both requests go into the Volley queue and return at once. Their responses arrive later,
        // in any order, and each closes the progress dialog on its own path.
        getBankList();
        GetBeneficiaryList();

        // The position i indexes the dropdown as dadapter currently presents it. The picked row
        // supplies both the shown name and the BankId sent on submit.
        txt_banklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards the lookup when the adapter holds no rows, leaving BankName and BankId as
                // they were.
                if (dadapter.getCount() > 0) {
                    SelfBankGese selfBankGese = (SelfBankGese) dadapter.getItem(i);
                    BankName = selfBankGese.getBankName();
                    BankId = selfBankGese.getBankId();
                    // Writes the picked name back into the field, replacing any partial text the
                    // user typed.
                    txt_banklist.setText(BankName);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Checks run in a fixed order and the first failure shows its toast and returns, so only
        // one message appears per tap. Each test is for an exactly empty string, so
        // whitespace-only input passes.
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BankName.equals("")) {
                    BasePage.toastValidationMessage(PSSettlementActivity.this, getResources().getString(R.string.pleaseselectbank), R.drawable.error);
                    return;
                }
                if (BankId == 0) {
                    BasePage.toastValidationMessage(PSSettlementActivity.this, getResources().getString(R.string.pleaseselectbank), R.drawable.error);
                    return;
                }
                if (edt_accountno.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(PSSettlementActivity.this, getResources().getString(R.string.enteraccountnum), R.drawable.error);
                    return;
                }
                if (edt_ifsccode.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(PSSettlementActivity.this, getResources().getString(R.string.enterifsc), R.drawable.error);
                    return;
                }
                if (edt_benname.getText().toString().equals("")) {
                    BasePage.toastValidationMessage(PSSettlementActivity.this, getResources().getString(R.string.entbenname), R.drawable.error);
                    return;
                } else {
                    // The two checks run in sequence, so if both radios were checked, "RELATIVE"
                    // would win because its check runs second.
                    if (rd_radiopri.isChecked()) {
                        acctype = "PRIMARY";
                    }

                    if (rd_radiorel.isChecked()) {
                        acctype = "RELATIVE";
                    }
                    BasePage.showProgressDialog(PSSettlementActivity.this);
                    // The MRREQ body carries the request type, the credentials held in
                    // ResponseString, the chosen bank id, and the account number, IFSC, name and
                    // account type exactly as they were typed.
                    String sRequestData = "<MRREQ><REQTYPE>PSAAC</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                            + ResponseString.getSmspwd() + "</SMSPWD><BID>" + BankId + "</BID><ACNO>" + edt_accountno.getText().toString()
                            + "</ACNO><IFSC>" + edt_ifsccode.getText().toString() + "</IFSC><BENAME>" + edt_benname.getText().toString() + "</BENAME>"
                            + "<ACCTYP>" + acctype + "</ACCTYP></MRREQ>";

                    // BasePage.soapRequestdata wraps the MRREQ string in an envelope for the
                    // PS_POFSAddAccount operation; the result is posted as the raw body.
                    String envelope = BasePage.soapRequestdata(sRequestData, "PS_POFSAddAccount");
                    // Uses the AndroidNetworking client rather than Volley. The tag names the
                    // operation so the client can cancel it by tag, and high priority moves it
                    // ahead of other queued calls in that client.
                    AndroidNetworking.post("https://api.service.example/mRechargeWSA/OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("PS_POFSAddAccount")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // Only a non-empty body is parsed; all status handling and the
                                    // closing of the progress dialog sit inside this test.
                                    if (!response.isEmpty()) {
                                        try {
                                            // Takes the JSON that sits inside the SOAP reply, from
                                            // the first '{' to the last '}' inclusive. For
                                            // example, "<r>{\"MRRESP\":{\"STCODE\":0}}</r>" gives
                                            // "{\"MRRESP\":{\"STCODE\":0}}". With no brace,
                                            // indexOf returns -1, substring throws, and the catch
                                            // below shows the generic error.
                                            String sfinalstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonMainObject = new JSONObject(sfinalstring);
                                            JSONObject jsonObject = jsonMainObject.getJSONObject("MRRESP");

                                            // STCODE is read as an int here; 0 means success and
                                            // STMSG is the text shown either way.
                                            int iStatusCode = jsonObject.getInt("STCODE");
                                            String sStatusmsg = jsonObject.getString("STMSG");
                                            if (iStatusCode == 0) {
                                                // Reloads the registered-account list so the new
                                                // account shows if the server already lists it with
                                                // STATUS "2".
                                                GetBeneficiaryList();
                                                BasePage.toastValidationMessage(PSSettlementActivity.this, sStatusmsg, R.drawable.success);
                                            } else {
                                                BasePage.toastValidationMessage(PSSettlementActivity.this, sStatusmsg, R.drawable.error);
                                            }
                                            BasePage.closeProgressDialog();
                                        } catch (Exception e) {
                                            BasePage.closeProgressDialog();
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(PSSettlementActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A non-zero error code means a server response arrived, so
                                    // its body is logged as well; with code 0 only the detail text
                                    // is available.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                    } else {
                                        Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(PSSettlementActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                }
            }
        });
    }

    /**
     * Loads the registered accounts into the recycler through Volley. The initial load and every
     * successful add-account call run it, under the tag "BankList_Req".
     */
    private void GetBeneficiaryList() {
        try {
            showProgressDialog(PSSettlementActivity.this);
            // PSGPL request with the stored credentials and an empty TYPE element.
            String sRequestData = "<MRREQ><REQTYPE>PSGPL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd() + "</SMSPWD><TYPE></TYPE></MRREQ>";
            String envelope = BasePage.soapRequestdata(sRequestData, "PS_POGetBeneficiaryList");
            StringRequest stringReq = new StringRequest(Request.Method.POST, "https://api.service.example/mRechargeWSA/Otherservice.asmx",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("AEPSSettlement", response);
                            // Closes the dialog as soon as any reply arrives, before parsing; the
                            // later close calls on each path repeat this.
                            BasePage.closeProgressDialog();

                            // Cancels any other request still pending under "BankList_Req"; Volley
                            // does not deliver a response for a cancelled request, so an
                            // overlapping load that has not yet answered is dropped.
                            AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
                            try {
                                String sfinalstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(sfinalstring);
                                Log.d("jsonObject", "" + jsonObject);

                                JSONObject jsonObject_msg = jsonObject.getJSONObject("MRRESP");

                                // The status is saved in the shared ResponseString and compared as
                                // the string "0", unlike the add-account path, which reads it as
                                // an int.
                                ResponseString.setStcode(jsonObject_msg.getString("STCODE"));

                                if (ResponseString.getStcode().equals("0")) {
                                    // Clearing first keeps a reload from duplicating rows already
                                    // shown by an earlier response.
                                    bankArray.clear();
                                    // STMSG comes in three shapes: an array when there are several
                                    // accounts, a single object for one account, and a plain
                                    // string message when there are none.
                                    Object check_json_type = jsonObject_msg.get("STMSG");
                                    if (check_json_type instanceof JSONArray) {
                                        JSONArray msg_array = jsonObject_msg.getJSONArray("STMSG");
                                        for (int i = 0; i < msg_array.length(); i++) {
                                            JSONObject jsonStmsg = msg_array.getJSONObject(i);
                                            EKOBankGeSe resBankData = new EKOBankGeSe();

                                            resBankData.setIfsccode(jsonStmsg.getString("IFSC"));
                                            resBankData.setBankName(jsonStmsg.getString("BNM"));
                                            // The ACNO value is stored through setBankcode and the
                                            // ACID value through setLBankId; BenficiryListAdapter
                                            // reads these fields under those names.
                                            resBankData.setBankcode(jsonStmsg.getString("ACNO"));
                                            resBankData.setLBankId(jsonStmsg.getLong("ACID"));
                                            resBankData.setAccountname(jsonStmsg.getString("ACNM"));
                                            resBankData.setRecid(jsonStmsg.getString("RECID"));
                                            resBankData.setStatus(jsonStmsg.getString("STATUS"));
                                            resBankData.setActype(jsonStmsg.getString("ACCTYP"));

                                            // Only rows with STATUS "2" are kept. For example,
                                            // three rows with statuses "1", "2" and "2" leave two
                                            // rows in the list.
                                            if (jsonStmsg.getString("STATUS").equals("2")) {
                                                bankArray.add(resBankData);
                                            }
                                        }
                                    } else if (check_json_type instanceof JSONObject) {
                                        JSONObject jsonStmsg = jsonObject_msg.getJSONObject("STMSG");
                                        EKOBankGeSe resBankData = new EKOBankGeSe();
                                        resBankData.setIfsccode(jsonStmsg.getString("IFSC"));
                                        resBankData.setBankName(jsonStmsg.getString("BNM"));
                                        resBankData.setBankcode(jsonStmsg.getString("ACNO"));
                                        resBankData.setLBankId(jsonStmsg.getLong("ACID"));
                                        resBankData.setAccountname(jsonStmsg.getString("ACNM"));
                                        resBankData.setRecid(jsonStmsg.getString("RECID"));
                                        resBankData.setStatus(jsonStmsg.getString("STATUS"));
                                        resBankData.setActype(jsonStmsg.getString("ACCTYP"));

                                        if (jsonStmsg.getString("STATUS").equals("2")) {
                                            bankArray.add(resBankData);
                                        }
                                    } else {
                                        // A string STMSG is only stored; the list stays empty and
                                        // no toast is shown.
                                        ResponseString.setStmsg(jsonObject_msg.getString("STMSG"));
                                    }

                                    // bankArray was just cleared, so it is non-null here and the
                                    // recycler always gets a new adapter and layout manager, even
                                    // when the list is empty.
                                    if (bankArray != null) {
                                        benficiryListAdapter = new BenficiryListAdapter(PSSettlementActivity.this, bankArray, R.layout.benficiry_list);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(PSSettlementActivity.this);
                                        rvbanklist.setLayoutManager(mLayoutManager);
                                        rvbanklist.setItemAnimator(new DefaultItemAnimator());
                                        rvbanklist.setAdapter(benficiryListAdapter);
                                    }
                                    BasePage.closeProgressDialog();
                                } else {

                                    // A non-zero status shows the server's STMSG text as an error
                                    // toast.
                                    ResponseString.setStmsg(jsonObject_msg.getString("STMSG"));
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(PSSettlementActivity.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                            } catch (JSONException e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(PSSettlementActivity.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(e);
                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.toastValidationMessage(PSSettlementActivity.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("AEPSSettlement", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(PSSettlementActivity.this, BasePage.ErrorChecking(PSSettlementActivity.this, "AEPSSettlement", error), R.drawable.error);
                }
            }) {

                // Volley calls these overrides when it sends the request, so the envelope built
                // above becomes the POST body with a SOAP content type.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Allows one retry. Volley adds the current timeout times the multiplier to the
            // timeout after each try, so with 1.0 the retry waits twice as long; a connectTimeout
            // of 30000 ms would give 60000 ms on the retry.
            stringReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(stringReq,
                    "BankList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Loads the selectable banks into the autocomplete. It follows the same Volley and SOAP
     * pattern as GetBeneficiaryList but uses the tag "PS_POGetBankList" and opens no progress
     * dialog of its own.
     */
    private void getBankList() {

        try {
            String sRequestData = "<MRREQ><REQTYPE>PSGBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                    + ResponseString.getSmspwd() + "</SMSPWD><TYPE></TYPE></MRREQ>";
            String envelope = BasePage.soapRequestdata(sRequestData, "PS_POGetBankList");
            StringRequest stringReq = new StringRequest(Request.Method.POST, "https://api.service.example/mRechargeWSA/Otherservice.asmx",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("PS_POGetBankList", response);
                            // Cancels any other pending bank-list request under the same tag, so a
                            // response still waiting behind it is not delivered.
                            AppController.getInstance().getRequestQueue().cancelAll("PS_POGetBankList");
                            try {
                                String sfinalstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(sfinalstring);
                                Log.d("jsonObject", "" + jsonObject);

                                JSONObject jsonObject_msg = jsonObject.getJSONObject("MRRESP");

                                ResponseString.setStcode(jsonObject_msg.getString("STCODE"));

                                if (ResponseString.getStcode().equals("0")) {
                                    // A new list per response means the adapter built below never
                                    // shares rows with the list from an earlier response.
                                    banklistArray = new ArrayList<SelfBankGese>();
                                    Object check_json_type = jsonObject_msg.get("STMSG");

                                    if (check_json_type instanceof JSONArray) {
                                        JSONArray msg_array = jsonObject_msg.getJSONArray("STMSG");

                                        for (int i = 0; i < msg_array.length(); i++) {
                                            JSONObject jsonStmsg = msg_array.getJSONObject(i);

                                            SelfBankGese resBankData = new SelfBankGese();

                                            // Each row needs a numeric BID and a BNM name; a row
                                            // missing either makes getLong or getString throw, and
                                            // the JSON catch shows the fixed error for the whole
                                            // response.
                                            resBankData.setBankId(jsonStmsg.getLong("BID"));
                                            resBankData.setBankName(jsonStmsg.getString("BNM"));

                                            banklistArray.add(resBankData);
                                            BasePage.closeProgressDialog();
                                        }
                                    } else if (check_json_type instanceof JSONObject) {
                                        JSONObject jsonStmsg = jsonObject_msg.getJSONObject("STMSG");
                                        SelfBankGese resBankData = new SelfBankGese();
                                        resBankData.setBankId(jsonStmsg.getLong("BID"));
                                        resBankData.setBankName(jsonStmsg.getString("BNM"));
                                        banklistArray.add(resBankData);
                                        BasePage.closeProgressDialog();
                                    } else {
                                        // A string STMSG leaves the new list empty, so the
                                        // autocomplete gets an adapter with no rows.
                                        ResponseString.setStmsg(jsonObject_msg.getString("STMSG"));
                                        BasePage.closeProgressDialog();
                                    }
                                    BasePage.closeProgressDialog();
                                    // banklistArray was assigned a few lines above in this branch,
                                    // so the adapter is rebuilt on every "0" status.
                                    if (banklistArray != null) {
                                        // Each row uses the listview_raw layout; the click handler
                                        // later reads SelfBankGese objects back from this adapter.
                                        dadapter = new SelfBankAdapter(
                                                PSSettlementActivity.this,
                                                R.layout.listview_raw, banklistArray);
                                        txt_banklist.setAdapter(dadapter);
                                        BasePage.closeProgressDialog();
                                    }
                                }
                                else {
                                    // A non-zero status shows the server's text; the adapter from
                                    // any earlier successful load is left in place.
                                    ResponseString.setStmsg(jsonObject_msg.getString("STMSG"));
                                    BasePage.toastValidationMessage(PSSettlementActivity.this, ResponseString.getStmsg(), R.drawable.error);
                                    BasePage.closeProgressDialog();
                                }
                                BasePage.closeProgressDialog();
                            } catch (JSONException e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(PSSettlementActivity.this, "PS_POGetBankList  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(PSSettlementActivity.this, "PS_POGetBankList  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Closes the dialog twice before showing the error text built by
                    // BasePage.ErrorChecking.
                    VolleyLog.d("PS_POGetBankList", "Error: " + error.getMessage());
                    BasePage.closeProgressDialog();
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(PSSettlementActivity.this, BasePage.ErrorChecking(PSSettlementActivity.this, "PS_POGetBankList", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            stringReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(stringReq,
                    "PS_POGetBankList");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to HomePage instead of the previous screen. FLAG_ACTIVITY_CLEAR_TOP removes any
     * activities above an existing HomePage in the back stack, the "backpage" extra is set to
     * "home", and finish() removes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(PSSettlementActivity.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Builds and shows the document-upload dialog for one account. The context must be an
     * Activity, since it is cast to one for permission requests and camera launch. The acctype
     * parameter hides the field of the same name, and bankid is sent as BID.
     */
    public void GetKyc_dialog(Context context, Long bankid, String acctype) {
        Dialog dialog = new Dialog(context, R.style.AppBottomSheetDialogTheme);

        // The title feature is turned off before the content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ps_kyc_upload);

        imgpassbook = dialog.findViewById(R.id.proof_passbook_image);
        imgepancard = dialog.findViewById(R.id.proof_pancard_image);
        imgadharback = dialog.findViewById(R.id.proof_aadhaarcardback_image);
        imgadharfront = dialog.findViewById(R.id.proof_aadhaarcard_image);

        Button buttonSubmit = dialog.findViewById(R.id.buttonSubmit);
        LinearLayout pancardlayout = dialog.findViewById(R.id.pancard_layout);
        LinearLayout adharlayout = dialog.findViewById(R.id.layout_adharcard);

        RadioButton rd_pancard = dialog.findViewById(R.id.radio_pan);
        RadioButton rd_adhharcard = dialog.findViewById(R.id.radio_adhar);

        // "PRIMARY" hides the layout_adharcard section and "RELATIVE" hides the pancard section;
        // any other value leaves both sections visible.
        if (acctype.equals("PRIMARY")) {
            adharlayout.setVisibility(View.GONE);
        }

        if (acctype.equals("RELATIVE")) {
            pancardlayout.setVisibility(View.GONE);
        }

        // Checking rd_adhharcard sets sDType to "AADHAAR" and shows its layout. Whenever it
        // becomes unchecked, the else branch restores "PAN" and hides the layout. rd_pancard has
        // no listener of its own.
        rd_adhharcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rd_adhharcard.isChecked()) {
                    sDType = "AADHAAR";
                    adharlayout.setVisibility(View.VISIBLE);
                } else {
                    sDType = "PAN";
                    adharlayout.setVisibility(View.GONE);
                }
            }
        });

        // Media permissions and the legacy storage permissions are listed together. The request
        // uses code 1, which onRequestPermissionsResult has no case for, so the result is not
        // acted on there.
        String[] allPermissions = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        };

        // Asks only when BasePage.hasPermissions reports false for this list; the dialog is shown
        // regardless of the answer.
        if (!BasePage.hasPermissions(context, allPermissions)) {
            ActivityCompat.requestPermissions((Activity) context, allPermissions, 1);
        }

        // The passbook slot asks for permissions again before the chooser. tempvalue is written
        // after showImagePicDialog returns, which is still before any result, because that method
        // only shows the chooser.
        imgpassbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] allPermissions = {
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO
                };

                if (!BasePage.hasPermissions(context, allPermissions)) {
                    ActivityCompat.requestPermissions((Activity) context, allPermissions, 1);
                }

                showImagePicDialog(context);
                tempvalue = "passbook";
            }
        });
        // Sets the "pancard" slot key once the chooser is shown; no permission request is made on
        // this path.
        imgepancard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] allPermissions = {
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO
                };

                showImagePicDialog(context);
                tempvalue = "pancard";
            }
        });
        // Sets the "aadharback" slot key; results for it go to imgadharback and the aadharback
        // fields.
        imgadharback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] allPermissions = {
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO
                };

                showImagePicDialog(context);
                tempvalue = "aadharback";
            }
        });
        // Sets the "aadhar" slot key, which onActivityResult maps to imgadharfront and the aadhar
        // fields.
        imgadharfront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] allPermissions = {
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO
                };

                showImagePicDialog(context);
                tempvalue = "aadhar";
            }
        });

        // A passbook image is always required, and a pancard image only while sDType is "PAN".
        // Neither aadhaar image is checked here, so empty values are sent as empty elements.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passbookBase64Str.equals("")) {
                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.plsenterpassbookimg), R.drawable.error);
                    return;
                }
                if (panBase64Str.equals("") && Objects.equals(sDType, "PAN")) {
                    BasePage.toastValidationMessage(context, context.getResources().getString(R.string.plsenterpanimg), R.drawable.error);
                    return;
                }
                try {
                    if (BasePage.isInternetConnected(context)) {
                        BasePage.showProgressDialog(context);

                        // Each image travels inline in the XML as its Base64 text next to its
                        // extension; the DOCTYPE value is trimmed before it is sent.
                        String sRequestData = "<MRREQ><REQTYPE>PSUD</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>"
                                + ResponseString.getSmspwd() + "</SMSPWD><DOCTYPE>" + sDType.trim() + "</DOCTYPE><BID>" + bankid + "</BID>"
                                + "<PBOOK>" + passbookBase64Str + "</PBOOK><PBOOKE>" + passbookExt + "</PBOOKE><PCARD>" + panBase64Str + "</PCARD>"
                                + "<PCARDE>" + panExt + "</PCARDE><ACARDF>" + aadharBase64Str + "</ACARDF><ACARDFE>" + aadharExt + "</ACARDFE>"
                                + "<ACARDB>" + aadharbackBase64Str + "</ACARDB><ACARDBE>" + aadharbackExt + "</ACARDBE></MRREQ>";

                        String envelope = BasePage.soapRequestdata(sRequestData, "PS_POFSUploadDocument");

                        // Posted with the same AndroidNetworking settings as the add-account call,
                        // under the operation name PS_POFSUploadDocument.
                        AndroidNetworking.post("https://api.service.example/mRechargeWSA/OtherService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelope.getBytes())
                                .setTag("PS_POFSUploadDocument")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // The progress dialog is closed only for a non-empty body;
                                        // a reply without braces then fails in substring and shows
                                        // the generic error.
                                        if (!response.isEmpty()) {
                                            BasePage.closeProgressDialog();
                                            try {
                                                String sfinalstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObject = new JSONObject(sfinalstring);
                                                Log.d("UploadDoc", "" + jsonObject);

                                                JSONObject jsonStmsg = jsonObject.getJSONObject("MRRESP");
                                                int iStatusCode = jsonStmsg.getInt("STCODE");

                                                // STCODE 0 shows the server message as success; any
                                                // other code shows it as an error. The dialog stays
                                                // open in both cases.
                                                if (iStatusCode == 0) {
                                                    BasePage.toastValidationMessage(context, jsonStmsg.getString("STMSG"), R.drawable.success);
                                                } else {
                                                    BasePage.toastValidationMessage(context, jsonStmsg.getString("STMSG"), R.drawable.error);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.closeProgressDialog();
                                        if (anError.getErrorCode() != 0) {
                                            Log.d("UploadDoc", "onError errorCode : " + anError.getErrorCode());
                                            Log.d("UploadDoc", "onError errorBody : " + anError.getErrorBody());
                                            Log.d("UploadDoc", "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d("UploadDoc", "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                });
                    } else {
                        // Without a connection no request is built, and the dialog and the image
                        // fields stay as they are.
                        BasePage.toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        // The dialog is shown last, after every listener is attached.
        dialog.show();
    }

    /**
     * Requests the same permission list as the dialog against this activity, with request code 1.
     */
    private void permisiondata() {
        String[] allPermissions = {
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
        };

        if (!BasePage.hasPermissions(PSSettlementActivity.this, allPermissions)) {
            ActivityCompat.requestPermissions(PSSettlementActivity.this, allPermissions, 1);
        }
    }

    /**
     * Offers Camera at index 0 and Gallery at index 1; the result returns to onActivityResult with
     * CAMERA_REQUEST or 1, where tempvalue chooses the slot.
     */
    private void showImagePicDialog(Context context) {
        String options[] = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Pick Image From");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // A new file per capture, so one photo never overwrites another while a result
                    // is pending.
                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    cameraFile = new File(context.getCacheDir(), timeStamp + ".jpg");

                    Intent cm = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FileProvider.getUriForFile throws IllegalArgumentException unless a provider
                    // with authority packageName + ".provider" covers the cache directory. The
                    // write grant lets the camera app store the photo at that URI.
                    cm.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cameraFile));
                    cm.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    ((Activity) context).startActivityForResult(cm, CAMERA_REQUEST);
                } else if (which == 1) {
                    // Without read access the permission is requested and nothing is picked on
                    // this tap; the STORAGE_REQUEST case opens the gallery once access is granted.
                    if (!checkStoragePermission(context)) {
                        requestStoragePermission();
                    } else {
                        pickFromGallery(context);
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Returns false below API 21. From API 21 to 32 it tests READ_EXTERNAL_STORAGE, and from API
     * 33 it tests only READ_MEDIA_IMAGES; on API 34, for example, the older permission does not
     * matter.
     */
    private Boolean checkStoragePermission(Context context) {
        boolean readStoragePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 or higher
            readStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return readStoragePermission;
    }

    /**
     * Asks for the one permission checkStoragePermission tests on this SDK level, through this
     * activity, under STORAGE_REQUEST.
     */
    private void requestStoragePermission() {
        storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(storagePermission, STORAGE_REQUEST);
    }

    /**
     * Always starts the picker from this activity with code 1, whatever context is passed, so the
     * result comes back to this class's onActivityResult.
     */
    private void pickFromGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Handles only CAMERA_REQUEST and STORAGE_REQUEST; a granted request in either case opens the
     * gallery picker, and a denied one shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Reads the camera result from position 0 and the storage result from position 1, and
            // opens the gallery only when both are granted.
            case CAMERA_REQUEST: {
                if (grantResults.length > 0) {
                    boolean CameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageaccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (CameraAccepted && writeStorageaccepted) {
                        pickFromGallery(this);
                    } else {
                        Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            // The storage request holds a single permission, so only position 0 is read.
            case STORAGE_REQUEST: {
                if (grantResults.length > 0) {
                    boolean writeStorageaccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (writeStorageaccepted) {
                        pickFromGallery(this);
                    } else {
                        Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }
    }

    /**
     * Three sources arrive here: gallery picks (code 1), camera captures (CAMERA_REQUEST) and
     * crops (CropImage's code). Within each, tempvalue picks the preview view and the Base64 and
     * extension fields to fill.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are handled only on RESULT_OK, so a cancelled pick leaves every slot
        // unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (tempvalue.equals("passbook")) {
                    try {
                        Uri selectedImage = data.getData();
                        String file_name = BasePage.getFileName(selectedImage, PSSettlementActivity.this);
                        // The name test is case-sensitive substring matching, so a name such as
                        // scan.JPG fails it and shows the format toast.
                        if (file_name.toString().contains(".jpg") || file_name.toString().contains(".jpeg") || file_name.toString().contains(".png")) {
                            Bitmap sourceBitmap = null;
                            try {
                                // Decodes the full image from the content resolver, so the preview
                                // and the upload both use the image at its original size.
                                sourceBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                imgpassbook.setImageBitmap(sourceBitmap);

                                if (selectedImage.toString().contains(".png")) {
                                    passbookExt = "png";
                                    passbookBase64Str = bitmapToBase64(sourceBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    passbookExt = "jpg";
                                    passbookBase64Str = bitmapToBase64(sourceBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same steps as the passbook branch, writing imgepancard, panExt and panBase64Str.
                if (tempvalue.equals("pancard")) {
                    try {
                        Uri selectedImage = data.getData();
                        String file_name = BasePage.getFileName(selectedImage, PSSettlementActivity.this);
                        if (file_name.toString().contains(".jpg") || file_name.toString().contains(".jpeg") || file_name.toString().contains(".png")) {
                            Bitmap sourceBitmap = null;
                            try {
                                sourceBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                imgepancard.setImageBitmap(sourceBitmap);

                                if (selectedImage.toString().contains(".png")) {
                                    panExt = "png";
                                    panBase64Str = bitmapToBase64(sourceBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    panExt = "jpg";
                                    panBase64Str = bitmapToBase64(sourceBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same steps, writing imgadharback and the aadharback fields.
                if (tempvalue.equals("aadharback")) {
                    try {
                        Uri selectedImage = data.getData();
                        String file_name = BasePage.getFileName(selectedImage, PSSettlementActivity.this);
                        if (file_name.toString().contains(".jpg") || file_name.toString().contains(".jpeg") || file_name.toString().contains(".png")) {
                            Bitmap sourceBitmap = null;
                            try {
                                sourceBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                imgadharback.setImageBitmap(sourceBitmap);

                                if (selectedImage.toString().contains(".png")) {
                                    aadharbackExt = "png";
                                    aadharbackBase64Str = bitmapToBase64(sourceBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    aadharbackExt = "jpg";
                                    aadharbackBase64Str = bitmapToBase64(sourceBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Same steps, writing imgadharfront and the aadhar fields.
                if (tempvalue.equals("aadhar")) {
                    try {
                        Uri selectedImage = data.getData();
                        String file_name = BasePage.getFileName(selectedImage, PSSettlementActivity.this);
                        if (file_name.toString().contains(".jpg") || file_name.toString().contains(".jpeg") || file_name.toString().contains(".png")) {
                            Bitmap sourceBitmap = null;
                            try {
                                sourceBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                imgadharfront.setImageBitmap(sourceBitmap);

                                if (selectedImage.toString().contains(".png")) {
                                    aadharExt = "png";
                                    aadharBase64Str = bitmapToBase64(sourceBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    aadharExt = "jpg";
                                    aadharBase64Str = bitmapToBase64(sourceBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs without a resultCode test. After a cancelled capture the file may be empty or
        // missing, decodeFile returns null, and the NullPointerException from compress is caught
        // by the outer catch, so the slot keeps its old image.
        if (requestCode == CAMERA_REQUEST) {
            if (tempvalue.equals("passbook")) {
                try {
                    // Reads the photo the camera wrote to cameraFile, which showImagePicDialog
                    // created for this capture.
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                    File sdCard = getCacheDir();
                    // mkdir returns false when .temp already exists, and that result is ignored;
                    // createTempFile then adds a unique part between "topup" and ".jpg".
                    File dir = new File(sdCard.getAbsolutePath() + "/.temp/");
                    dir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", dir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Uri selectedImage = null;
                    selectedImage = Uri.fromFile(tempFile);
                    String file_name = BasePage.getFileName(selectedImage, PSSettlementActivity.this);
                    if (selectedImage.toString().contains(".jpg") || selectedImage.toString().contains(".jpeg") || selectedImage.toString().contains(".png")) {
                        Bitmap destBitmap = null;
                        try {
                            destBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
                            // The temp copy is deleted once decoded, so .temp does not collect
                            // files from repeated captures.
                            tempFile.delete();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            imgpassbook.setImageBitmap(destBitmap);

                            // The temp name ends in .jpg, so the jpg branch is taken unless the
                            // cache path itself contains ".png".
                            if (selectedImage.toString().contains(".png")) {
                                passbookExt = "png";
                                passbookBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                passbookExt = "jpg";
                                passbookBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Camera path for the pancard slot, identical to the passbook path except for the view
            // and the fields it writes.
            if (tempvalue.equals("pancard")) {
                try {
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                    File sdCard = getCacheDir();
                    File dir = new File(sdCard.getAbsolutePath() + "/.temp/");
                    dir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", dir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri selectedImage = null;
                    selectedImage = Uri.fromFile(tempFile);
                    String file_name = BasePage.getFileName(selectedImage, PSSettlementActivity.this);
                    if (selectedImage.toString().contains(".jpg") || selectedImage.toString().contains(".jpeg") || selectedImage.toString().contains(".png")) {
                        Bitmap destBitmap = null;
                        try {
                            destBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
                            tempFile.delete();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            imgepancard.setImageBitmap(destBitmap);

                            if (selectedImage.toString().contains(".png")) {
                                panExt = "png";
                                panBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                panExt = "jpg";
                                panBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Camera path for the aadharback slot, same steps.
            if (tempvalue.equals("aadharback")) {
                try {
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                    File sdCard = getCacheDir();
                    File dir = new File(sdCard.getAbsolutePath() + "/.temp/");
                    dir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", dir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri selectedImage = null;
                    selectedImage = Uri.fromFile(tempFile);
                    String file_name = BasePage.getFileName(selectedImage, PSSettlementActivity.this);
                    if (selectedImage.toString().contains(".jpg") || selectedImage.toString().contains(".jpeg") || selectedImage.toString().contains(".png")) {
                        Bitmap destBitmap = null;
                        try {
                            destBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
                            tempFile.delete();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            imgadharback.setImageBitmap(destBitmap);

                            if (selectedImage.toString().contains(".png")) {
                                aadharbackExt = "png";
                                aadharbackBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                aadharbackExt = "jpg";
                                aadharbackBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Camera path for the aadhar slot, writing imgadharfront and the aadhar fields.
            if (tempvalue.equals("aadhar")) {
                try {
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(cameraFile.getPath());
                    File sdCard = getCacheDir();
                    File dir = new File(sdCard.getAbsolutePath() + "/.temp/");
                    dir.mkdir();
                    File tempFile = null;
                    try {
                        tempFile = File.createTempFile("topup", ".jpg", dir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    byte[] bitmapdata = bytes.toByteArray();

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(tempFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write(bitmapdata);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri selectedImage = null;
                    selectedImage = Uri.fromFile(tempFile);
                    String file_name = BasePage.getFileName(selectedImage, PSSettlementActivity.this);
                    if (selectedImage.toString().contains(".jpg") || selectedImage.toString().contains(".jpeg") || selectedImage.toString().contains(".png")) {
                        Bitmap destBitmap = null;
                        try {
                            destBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(selectedImage));
                            tempFile.delete();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            imgadharfront.setImageBitmap(destBitmap);

                            if (selectedImage.toString().contains(".png")) {
                                aadharExt = "png";
                                aadharBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.PNG, 40);
                            } else {
                                aadharExt = "jpg";
                                aadharBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.JPEG, 40);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Crop results are read with CropImage.getActivityResult and applied only on RESULT_OK;
        // the cropped file's URI goes through the same extension test, decode and encode steps.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (tempvalue.equals("passbook")) {
                    try {
                        Uri resultUri = result.getUri();
                        String file_name = BasePage.getFileName(resultUri, PSSettlementActivity.this);

                        // The test runs on the URI string, so a cropped output whose path ends in
                        // .png is encoded as PNG and anything else as JPEG.
                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            Bitmap destBitmap = null;
                            try {
                                destBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                imgpassbook.setImageBitmap(destBitmap);

                                if (resultUri.toString().contains(".png")) {
                                    passbookExt = "png";
                                    passbookBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    passbookExt = "jpg";
                                    passbookBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Crop path for the pancard slot.
                if (tempvalue.equals("pancard")) {
                    try {
                        Uri resultUri = result.getUri();
                        String file_name = BasePage.getFileName(resultUri, PSSettlementActivity.this);

                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            Bitmap destBitmap = null;
                            try {
                                destBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                imgepancard.setImageBitmap(destBitmap);

                                if (resultUri.toString().contains(".png")) {
                                    panExt = "png";
                                    panBase64Str = bitmapToBase64(destBitmap,Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    panExt = "jpg";
                                    panBase64Str = bitmapToBase64(destBitmap, Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Crop path for the aadharback slot.
                if (tempvalue.equals("aadharback")) {
                    try {
                        Uri resultUri = result.getUri();
                        String file_name = BasePage.getFileName(resultUri, PSSettlementActivity.this);

                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            Bitmap destBitmap = null;
                            try {
                                destBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                imgadharback.setImageBitmap(destBitmap);

                                if (resultUri.toString().contains(".png")) {
                                    aadharbackExt = "png";
                                    aadharbackBase64Str = bitmapToBase64(destBitmap,Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    aadharbackExt = "jpg";
                                    aadharbackBase64Str = bitmapToBase64(destBitmap,Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Crop path for the aadhar slot.
                if (tempvalue.equals("aadhar")) {
                    try {
                        Uri resultUri = result.getUri();
                        String file_name = BasePage.getFileName(resultUri, PSSettlementActivity.this);

                        if (resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {
                            Bitmap destBitmap = null;
                            try {
                                destBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(resultUri));
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                imgadharfront.setImageBitmap(destBitmap);

                                if (resultUri.toString().contains(".png")) {
                                    aadharExt = "png";
                                    aadharBase64Str = bitmapToBase64(destBitmap,Bitmap.CompressFormat.PNG, 40);
                                } else {
                                    aadharExt = "jpg";
                                    aadharBase64Str = bitmapToBase64(destBitmap,Bitmap.CompressFormat.JPEG, 40);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePage.toastValidationMessage(PSSettlementActivity.this,"Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Scales the bitmap so its longer side equals maxLength, keeping the aspect ratio and using
     * bilinear filtering. For example, 4000x3000 with 1000 gives ratio 1.333, so 1000x750;
     * 3000x4000 gives 750x1000; a square takes the else branch and becomes 1000x1000. Smaller
     * images are scaled up too, so 500x250 becomes 1000x500.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int maxLength) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxLength;
            // The cast truncates, so 1000 / 1.3333334 gives 750 and any fractional pixel is
            // dropped.
            height = (int) (width / ratio);
        } else {
            height = maxLength;
            width = (int) (height * ratio);
        }

        return Bitmap.createScaledBitmap(bm, width, height, true);
    }
}
