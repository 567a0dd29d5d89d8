/*
 * Runs a money-transfer screen: the sender's mobile number is looked up, the sender's recipients
 * are listed, and a payment is sent to one of them. Each call builds a body with sRequestClass,
 * wraps it with soapRequestdata under an operation name, posts it to DMRService.asmx, cuts the
 * JSON out of the reply and branches on MRRESP.STCODE. The fields stage and OTPType decide which
 * request a shared button or the shared OTP dialog sends. A transfer runs selectRecepient, then
 * GetTransactionCharge, then a confirm dialog, then FinalNTDMTSend, which attaches coordinates
 * that getLocation and onLocationChanged keep as strings in ResponseString.
 */
package com.solritra.payscriptmoneytransfer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.payscriptmoneytransfer.Beans.PSRecepientDetailGeSe;
import com.solritra.payscriptmoneytransfer.Interface.onSendListener;
import com.solritra.payscriptmoneytransfer.adapter.PSRecyclerViewAdapter;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter is built with this activity as its onSendListener, so recipient select, verify and
 * delete events come back to the three callbacks near the end. OnDateSetListener receives the
 * birth date from the registration picker. LocationListener receives the fixes that getLocation
 * registers for.
 */
public class PSMTSend extends PSBasePage implements onSendListener, DatePickerDialog.OnDateSetListener, LocationListener {
    String[] PERMISSIONS;
    private PSRecyclerViewAdapter adapter;
    /**
     * Login progress read by the submit button: 0 sends a customer fetch, 2 sends OTP
     * verification. CustomerLogin sets 1 on a successful fetch, 2 when the server answers STCODE
     * 3, and 0 again when parsing or the transport fails. At 1 the click handler sends no request.
     */
    private int stage = 0;
    /**
     * Built by CustomerLogin as exactly three entries, one per limit bank. Each entry's name goes
     * into limitbk when picked, and its code field carries that bank's limit text, which is shown
     * in txtSenderLimit.
     */
    ArrayList<EKOBankGeSe> bankArray;
    Spinner spinnerBankmaster;
    /**
     * Send-detail layout inflated once in onCreate and reused as the content of every bottomDialog
     * that selectRecepient builds, so its fields keep their values between openings unless
     * something clears them.
     */
    private View customView;
    private BottomDialog bottomDialog;
    private TextView summaryRecpName, summaryRecpAcNo;
    private EditText editSenderMobile, bd_amount, bd_smspin;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, txtNoRecp;
    private EditText editSenderOTP;
    private TextView txtSenderResendOTP;
    private LoadingButton btnSubmit;
    private LinearLayout senderDetailLayout;
    private LinearLayout senderInputLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Recipients shown by the adapter. CustomerLogin appends to this list without clearing it, so
     * paths that reload an already listed sender clear it first.
     */
    private ArrayList<PSRecepientDetailGeSe> RecpArrayList;
    private PSSessionManager session;
    /**
     * Both layouts are inflated once and handed to a new BottomDialog each time one is shown, so
     * the same view objects and their listeners serve every opening.
     */
    private View registrationCustomView, otpCustomView;
    private EditText bd_sendMob, bd_sendFName, bd_sendLName, bd_sendAddress1, bd_sendAddress2, bd_sendAddress3, bd_sendPincode, bd_sendCity, bd_otp;
    TextInputLayout text_senderOTP;
    private Spinner bd_sendState;
    private TextView bd_dateFromEdit, bd_resend;
    private TextView bd_db_txtResendOTP;
    private EditText bd_db_sendOTP;
    private BottomDialog bdRegistration;
    private BottomDialog btmOTPDialog;
    private ArrayList<StateData> stateArray;
    /**
     * Recipient number from the last deleteRecepient call; the delete OTP submit and resend
     * requests send it with the stored sender mobile.
     */
    private String deleteRecpNo;
    private BasePage basePage;
    /**
     * STATERESP from the last STCODE 2 fetch. When it is not empty the registration form shows its
     * OTP field and resend link and requires an OTP, and the value is sent with PS_AddCustomer. A
     * reply without the key leaves the previous value in place.
     */
    String statesp = "";
    private String TAG = PSMTSend.class.getSimpleName();
    /** prefix of the transfer calls' SOAP operations: PS_ here, BA_ for BAMTSend */
    protected String api = "PS_";
    /**
     * Recipient chosen in selectRecepient. GetTransactionCharge and FinalNTDMTSend read its number
     * and details, and the send dialog's cancel sets it back to null.
     */
    private PSRecepientDetailGeSe selectedRecp;
    private RadioButton rb_neft, rb_imps;
    String currentdate, date;
    Calendar cal;
    /**
     * Counter for the pull-to-refresh colour cycle in initView.
     */
    private int color_2 = 0;
    /**
     * Charge text from the last successful charge query, shown in the confirm dialog; set to empty
     * when the query returns a non-zero STCODE.
     */
    private String TrnCharge = "";
    /**
     * True until a customer fetch succeeds; onCreateOptionsMenu hides every menu item while it is
     * set.
     */
    private boolean isHideMenu = true;
    /**
     * Name of the bank picked in spinnerBankmaster, sent as the last argument of both the charge
     * and the transaction request, and compared after a transfer to know which bank's limit to
     * update.
     */
    private String limitbk = "";
    /**
     * Selects what the shared OTP dialog does: 1 verifies a newly added customer, 2 confirms a
     * beneficiary delete, 0 means no flow. Submit and resend test only for 1, so 2 and 0 both take
     * the delete branch.
     */
    private int OTPType = 0;
    protected LocationManager locationManager;
    //flag for GPS status
    boolean isGPSEnabled = false;

    //flag for network status
    boolean isNetworkEnabled = false;

    //flag for whether a location can be obtained
    boolean canGetLocation = false;
    /**
     * Base-page instance used here for its success and error dialog helpers; static helpers such
     * as the progress dialog are called on BasePage directly.
     */
    private PSBasePage nBasePage;
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    /**
     * Minimum movement in metres before the location manager reports another fix to this listener;
     * paired with MIN_TIME_BW_UPDATES, 60000 ms.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;  //10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; //1 minute
    /**
     * Last fix from getLastKnownLocation or onLocationChanged; getLatitude and getLongitude
     * refresh their cached values from it when it is not null.
     */
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude
    double accurcy;
    private Criteria criteria;
    private String provider;

    /**
     * Binds the main views, loads the state list from the local database, asks for location when
     * none is stored, and wires the three reusable bottom-dialog layouts: send detail,
     * registration, and the shared OTP dialog. No request is sent until the user acts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_mt_sendmoney);


        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        spinnerBankmaster = (Spinner) findViewById(R.id.bankOption);
        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) findViewById(R.id.nofound);
        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        text_senderOTP = (TextInputLayout) findViewById(R.id.text_senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);
        basePage = new BasePage();
        session = new PSSessionManager(PSMTSend.this);
        RecpArrayList = new ArrayList<>();
        nBasePage = new PSBasePage();
        stateArray = new ArrayList<>();
        // State list read from the local table; the registration spinner adapter and the state-id
        // lookup below both index into it, so spinner positions match list positions.
        stateArray = basePage.GetStateList(PSMTSend.this, DatabaseHelper.sqtable_StateInfo);
        // All three coordinate strings empty means no fix has been stored yet, so location is
        // requested. Permission request code 1 reaches onRequestPermissionsResult, which only
        // calls super, so a grant does not start getLocation by itself; the next check that finds
        // the strings empty does.
        if (com.norvalia.BeansLib.ResponseString.getLongitude().isEmpty() && com.norvalia.BeansLib.ResponseString.getLatitude().isEmpty() && com.norvalia.BeansLib.ResponseString.getAccuracy().isEmpty()) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
            if (!BasePage.hasPermissions(PSMTSend.this, permissions)) {
                ActivityCompat.requestPermissions(PSMTSend.this, permissions, 1);
            } else {
                getLocation();
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strSenderMob = editSenderMobile.getText().toString();
                if (!strSenderMob.isEmpty() && !strSenderMob.equals("")) {
                    btnSubmit.startLoading();
                    // Stage 0 fetches the sender by the typed mobile; stage 2 verifies the OTP
                    // typed in editSenderOTP for that same mobile.
                    if (stage == 0) {
                        CustomerLogin(strSenderMob);
                    } else if (stage == 2) {
                        if (editSenderOTP.getText().toString().length() == 0) {
                            nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        } else {
                            // Verification reuses the main mobile field; the shared OTP dialog
                            // builds the same NVC request when OTPType is 1.
                            String strCRequest = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), editSenderOTP.getText().toString());
                            final String strCRequestData = basePage.soapRequestdata(strCRequest, "PS_VerifyCustomer");
                            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                    .setContentType("application/soap+xml").addByteBody(strCRequestData.getBytes())
                                    .setTag("PS_VerifyCustomer")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {

                                                    BasePage.closeProgressDialog();
                                                    btnSubmit.loadingSuccessful();

                                                    // The loading button shows its success state for
                                                    // 2000 ms and then returns to its idle look so it
                                                    // can be pressed again.
                                                    btnSubmit.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            btnSubmit.reset();
                                                        }
                                                    }, 2000);
                                                    // The reply is a SOAP envelope carrying JSON text,
                                                    // so the slice runs from the first '{' to the last
                                                    // '}' inclusive: for a body of
                                                    // <r>{"MRRESP":{"STCODE":0}}</r> it yields
                                                    // {"MRRESP":{"STCODE":0}}. With no brace, indexOf
                                                    // gives -1, substring throws, and the catch shows
                                                    // the common error. Every handler in this class
                                                    // parses replies this way.
                                                    String final_response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                    JSONObject InnerObj = new JSONObject(final_response);
                                                    JSONObject objCResp = InnerObj.getJSONObject("MRRESP");
                                                    int responseType = objCResp.getInt("STCODE");
                                                    // STCODE 0 means the customer is verified: the OTP
                                                    // views are hidden and CustomerLogin runs again,
                                                    // which on success moves stage to 1 and shows the
                                                    // sender details.
                                                    if (responseType == 0) {
                                                        nBasePage.showSuccessDialog(PSMTSend.this, objCResp.getString("STMSG"));
                                                        editSenderOTP.setVisibility(View.GONE);
                                                        text_senderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        nBasePage.showErrorDialog(PSMTSend.this, objCResp.getString("STMSG"));
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            if (error.getErrorCode() != 0) {
                                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                // handle general error of library
                                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.closeProgressDialog();
                                            // The button shows its failed state and stage stays at
                                            // 2, so pressing again retries verification with the
                                            // current OTP.
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });


                        }
                    }

                } else {
                    nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                }
            }
        });

        // Selection copies the chosen entry's name into limitbk and its code field, which holds
        // that bank's limit text, into txtSenderLimit. Positions index bankArray, so the spinner
        // adapter is rebuilt whenever bankArray changes.
        spinnerBankmaster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                EKOBankGeSe objbank = bankArray.get(position);
                limitbk = objbank.getBankName();
                txtSenderLimit.setText(objbank.getBankcode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend from the main screen sends NRCOTP for the typed mobile without opening a
                // progress dialog; ResendOTP writes any OTP from the reply into editSenderOTP.
                String strPRequest = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                final String strPRequestData = basePage.soapRequestdata(strPRequest, "PS_ResendCOTP");

                ResendOTP(strPRequestData, "PS_ResendCOTP");
            }
        });

        // Bottom dialog - Send detail

        try {
            // Inflated without a parent because BottomDialog attaches the view later; the views
            // found here are kept in fields so selectRecepient and FinalNTDMTSend can fill and
            // clear them.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            customView = inflater.inflate(R.layout.ps_send_detail_custom_view, null);
            Button btnCancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button btnSend = (Button) customView.findViewById(R.id.bottomDialog_send);

            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);


            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);

            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With both the NEFT and IMPS session flags at 0 no mode is allowed, so
                    // nothing is sent.
                    if (session.getInt(session.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(session.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String strAmount = bd_amount.getText().toString();
                    String strsmsPin = bd_smspin.getText().toString();
                    // Mode 1 is sent unless the IMPS radio is checked, which sends 2;
                    // GetTransactionCharge prints 2 as IMPS and any other value as NEFT.
                    int TrnMode = 1;
                    // Only emptiness is checked here; the amount text goes to the server
                    // unchanged, and a value the server rejects comes back as a non-zero STCODE
                    // with its message.
                    if (strAmount.length() <= 0) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Enter Amount");
                    } else if (!strsmsPin.equals(com.norvalia.BeansLib.ResponseString.getSmspwd())) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        if (rb_imps.isChecked())
                            TrnMode = 2;
                        // When the session enables location, a missing fix is requested again, but
                        // the charge request below is posted straight away and does not wait for a
                        // fix.
                        if (session.getInt(session.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                            if (com.norvalia.BeansLib.ResponseString.getLongitude().isEmpty() && com.norvalia.BeansLib.ResponseString.getLatitude().isEmpty() && com.norvalia.BeansLib.ResponseString.getAccuracy().isEmpty()) {
                                String[] permissions = new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                };
                                if (!BasePage.hasPermissions(PSMTSend.this, permissions)) {
                                    ActivityCompat.requestPermissions(PSMTSend.this, permissions, 1);
                                } else {
                                    getLocation();
                                }
                            }
                        }

                        // The charge lookup reads selectedRecp, which selectRecepient set before
                        // opening this dialog.
                        GetTransactionCharge(strAmount, TrnMode);
                    }
                }
            });


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel puts the reused send view back to its defaults, IMPS checked and
                    // fields empty, because the next recipient's dialog shows the same view.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
        }

        // Bottom dialog - Registration
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Registration form, inflated once; showErrorDialogsend wraps it in a bottom dialog
            // when the server reports the sender as not registered.
            registrationCustomView = inflater.inflate(R.layout.ps_registration_custom_layout, null);
            Button btnCancel = (Button) registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSend = (Button) registrationCustomView.findViewById(R.id.bottomDialog_register);

            bd_sendMob = (EditText) registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = (EditText) registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = (EditText) registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = (EditText) registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_sendPincode = (EditText) registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = (EditText) registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = (Spinner) registrationCustomView.findViewById(R.id.senderState);
            bd_dateFromEdit = (TextView) registrationCustomView.findViewById(R.id.FromToDate);
            bd_resend = (TextView) registrationCustomView.findViewById(R.id.resendotp);
            bd_otp = (EditText) registrationCustomView.findViewById(R.id.editotp);

            // One spinner row per stateArray entry in the same order, which the submit handler
            // relies on when it reads the state id at the selected position.
            SPStateAdapter adapterState = new SPStateAdapter(PSMTSend.this, R.layout.listview_raw, stateArray);
            adapterState.notifyDataSetChanged();
            bd_sendState.setAdapter(adapterState);


            // Get Current Date
            cal = Calendar.getInstance();

            // Opens the range picker at today's date; onDateSet keeps only the start date and
            // writes it into bd_dateFromEdit and date.
            bd_dateFromEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    com.borax12.materialdaterangepicker.date.DatePickerDialog datePickerDialog =
                            DatePickerDialog.newInstance(PSMTSend.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.setAutoHighlight(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        datePickerDialog.setAllowEnterTransitionOverlap(true);
                        datePickerDialog.setAllowReturnTransitionOverlap(true);
                    }
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

                }
            });


            // The registration resend re-fetches the customer through Resendsenderotp, which
            // expects STCODE 2 and refreshes statesp; the emptiness and 10-character checks match
            // the submit handler's first two checks.
            bd_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String senderMob = bd_sendMob.getText().toString();
                    if (senderMob.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (senderMob.length() != 10) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else {
                        Resendsenderotp(senderMob);
                    }
                }
            });

            // Preselects the state whose id equals the stored state id and copies its name into
            // the third address line; flag ends the loop after the first match. With no match, the
            // spinner keeps its default position and that line stays empty.
            boolean flag = false;
            for (int i = 0; i < stateArray.size(); i++) {
                if (stateArray.get(i).getStateID() == com.norvalia.BeansLib.ResponseString.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(i).getStateName());
                    bd_sendState.setSelection(i);
                    flag = true;
                }
                if (flag) {
                    break;
                }
            }

            // The stored firm city fills both address lines and the city, and the stored pincode
            // and birth date fill their fields; the user can overwrite any of them before
            // submitting.
            bd_sendAddress1.setText(com.norvalia.BeansLib.ResponseString.getFirmCity());
            bd_sendAddress2.setText(com.norvalia.BeansLib.ResponseString.getFirmCity());
            bd_sendCity.setText(com.norvalia.BeansLib.ResponseString.getFirmCity());
            bd_sendPincode.setText(com.norvalia.BeansLib.ResponseString.getPincode());
            bd_dateFromEdit.setText(com.norvalia.BeansLib.ResponseString.getBirthDate());
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String senderMob = bd_sendMob.getText().toString();
                    String senderFName = bd_sendFName.getText().toString();
                    String senderLName = bd_sendLName.getText().toString();
                    String address1 = bd_sendAddress1.getText().toString();
                    String address2 = bd_sendAddress2.getText().toString();
                    String address3 = bd_sendAddress3.getText().toString();
                    String pincode = bd_sendPincode.getText().toString();
                    String city = bd_sendCity.getText().toString();
                    String otp = bd_otp.getText().toString();
                    //set birth date
                    date = bd_dateFromEdit.getText().toString();


                    // Checks run in this order and stop at the first failure, moving focus to the
                    // field concerned. Names and all three address lines must be non-empty; the
                    // date fails only while its text still equals the placeholder Date Of Birth.
                    if (senderMob.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (senderMob.length() != 10) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                    } else if (senderFName.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                    } else if (senderLName.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                    } else if (address1.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                    } else if (address2.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                    } else if (address3.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                    }  else if (date.equals("Date Of Birth")) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Please select Date of Birth");
                        bd_dateFromEdit.requestFocus();
                    }  else if (pincode.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                    } else if (city.isEmpty()) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                    } else if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                    } else if (!statesp.equals("") && (otp.isEmpty())) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Please enter otp");
                        bd_otp.requestFocus();
                    } else {
                        // Sends the state id found in stateArray at the spinner's position,
                        // together with statesp and the typed OTP; the request body is built by
                        // sRequestClass and named PS_AddCustomer.
                        String strPRequest = sRequestClass.getPSRegDetail("ADDC", senderMob, senderFName, senderLName, address1, address2, address3, pincode, city, String.valueOf(stateArray.get(bd_sendState.getSelectedItemPosition()).getStateID()), date, statesp, otp);
                        final String strPRequestData = basePage.soapRequestdata(strPRequest, "PS_AddCustomer");
                        BasePage.showProgressDialog(PSMTSend.this);
                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml").addByteBody(strPRequestData.getBytes())
                                .setTag("PS_AddCustomer")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                String final_response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                JSONObject InnerObj = new JSONObject(final_response);
                                                Log.d(TAG, InnerObj + "");
                                                JSONObject objMRResp = InnerObj.getJSONObject("MRRESP");
                                                int responseType = objMRResp.getInt("STCODE");
                                                BasePage.closeProgressDialog();
                                                if (responseType == 0) {

                                                    // After STCODE 0, OTPREQ 1 opens the shared OTP
                                                    // dialog in customer-verify mode; another OTPREQ
                                                    // value, or no OTPREQ key, shows a success dialog
                                                    // whose OK loads the new customer. The registration
                                                    // mobile field is cleared first, so the OTP submit
                                                    // reads editSenderMobile rather than that field.
                                                    if (objMRResp.has("OTPREQ")) {
                                                        int OTPREQ = objMRResp.getInt("OTPREQ");
                                                        OTPType = 1;
                                                        bd_sendMob.setText("");
                                                        bdRegistration.dismiss();

                                                        if(OTPREQ==1)
                                                        {
                                                            OTPType = 1;
                                                            btmOTPDialog = new BottomDialog.Builder(PSMTSend.this)
                                                                    .setTitle("Add Customer OTP")
                                                                    .setIcon(CommonSettingGeSe.getAppIcon())
                                                                    .setCancelable(false)
                                                                    .setCustomView(otpCustomView)
                                                                    .build();
                                                            btmOTPDialog.show();
                                                        }
                                                        else {
                                                            OTPType = 0;
                                                            showSuccessDialogsend(PSMTSend.this, objMRResp.getString("STMSG"), senderMob);
                                                        }
                                                    } else {
                                                        OTPType = 0;
                                                        showSuccessDialogsend(PSMTSend.this, objMRResp.getString("STMSG"), senderMob);
                                                    }

                                                } else {
                                                    nBasePage.showErrorDialog(PSMTSend.this, objMRResp.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.closeProgressDialog();
                                                nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        BasePage.closeProgressDialog();
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // handle general error of library
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });

                    }
                }


            });


            // Cancel also sets OTPType to 0, so the shared OTP dialog does not stay in
            // customer-verify mode.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bdRegistration.dismiss();
                    OTPType = 0;
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Bottom dialog - Registration / delete beneficiary OTP
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // One OTP layout serves both customer verification and beneficiary deletion; OTPType,
            // set just before each dialog is built, selects the request.
            otpCustomView = inflater.inflate(R.layout.ps_db_otp_custom_layout, null);
            Button btnCancel = (Button) otpCustomView.findViewById(R.id.bottomDialog_cancel);
            // This local Button hides the LoadingButton field of the same name inside this block,
            // so the main screen's button is not touched here.
            Button btnSubmit = (Button) otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = (EditText) otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = (TextView) otpCustomView.findViewById(R.id.resendDBOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel clears the typed OTP and re-enables the resend link, which ResendOTP
                    // disables after a successful resend.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });


            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strSendOTP = bd_db_sendOTP.getText().toString();
                    if (strSendOTP.isEmpty() || strSendOTP.equals("")) {
                        nBasePage.showErrorDialog(PSMTSend.this, "Kindly Enter OTP");
                    } else {
                        String strPRequest, strPRequestData;
                        String strMethodName;

                        BasePage.showProgressDialog(PSMTSend.this);
                        // OTPType 1 verifies the customer using the main mobile field; any other
                        // value submits the delete OTP using the session's sender mobile and
                        // deleteRecpNo.
                        if (OTPType == 1) {
                            strPRequest = sRequestClass.getCRegOTP("NVC", editSenderMobile.getText().toString(), strSendOTP);
                            strMethodName = "PS_VerifyCustomer";
                        } else {
                            strPRequest = sRequestClass.getNTDDetail("NSDBOTP", session.getString(session.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo, strSendOTP);
                            strMethodName = "PS_SubmitDBOTP";
                        }
                        strPRequestData = basePage.soapRequestdata(strPRequest, strMethodName);

                        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                                .setContentType("application/soap+xml").addByteBody(strPRequestData.getBytes())
                                .setTag(strMethodName).setPriority(Priority.HIGH).build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                String final_response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                JSONObject InnerObj = new JSONObject(final_response);
                                                Log.d(TAG, InnerObj + "");
                                                JSONObject objMRResp = InnerObj.getJSONObject("MRRESP");
                                                int responseType = objMRResp.getInt("STCODE");

                                                // On success with OTPType 1 the customer is fetched
                                                // again; otherwise STMSG carries the remaining
                                                // recipients, as an array or a single object, which
                                                // replace RecpArrayList.
                                                if (responseType == 0) {
                                                    btmOTPDialog.dismiss();
                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(PSMTSend.this, objMRResp.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {
                                                        // Cleared first so the reply fully replaces the
                                                        // list; a single object without RNO adds nothing,
                                                        // leaving the list empty and switching to the
                                                        // no-recipient text below.
                                                        RecpArrayList.clear();
                                                        Object checkJsonObj = objMRResp.get("STMSG");
                                                        if (checkJsonObj instanceof JSONArray) {
                                                            JSONArray arrayEkoBanfg = objMRResp.getJSONArray("STMSG");
                                                            for (int i = 0; i < arrayEkoBanfg.length(); i++) {
                                                                JSONObject objects = arrayEkoBanfg.getJSONObject(i);
                                                                PSRecepientDetailGeSe objRecepient = new PSRecepientDetailGeSe();
                                                                objRecepient.setRecepientNo(objects.getString("RNO"));
                                                                objRecepient.setRecepientId(objects.getString("RID"));
                                                                objRecepient.setRecepientName(objects.getString("RNM"));
                                                                objRecepient.setRecepientMob(objects.getString("RMNO"));
                                                                objRecepient.setRecepientBank(objects.getString("RBNM"));
                                                                objRecepient.setRecepientIFSC(objects.getString("RIFSC"));
                                                                objRecepient.setRecepientAcNo(objects.getString("RACNO"));
                                                                objRecepient.setAPIStatus(objects.getInt("ASTATUS"));

                                                                RecpArrayList.add(objRecepient);
                                                            }

                                                        } else if (checkJsonObj instanceof JSONObject) {

                                                            JSONObject objects = objMRResp.getJSONObject("STMSG");
                                                            if (objects.has("RNO")) {
                                                                PSRecepientDetailGeSe objRecepient = new PSRecepientDetailGeSe();
                                                                objRecepient.setRecepientNo(objects.getString("RNO"));
                                                                objRecepient.setRecepientId(objects.getString("RID"));
                                                                objRecepient.setRecepientName(objects.getString("RNM"));
                                                                objRecepient.setRecepientMob(objects.getString("RMNO"));
                                                                objRecepient.setRecepientBank(objects.getString("RBNM"));
                                                                objRecepient.setRecepientIFSC(objects.getString("RIFSC"));
                                                                objRecepient.setRecepientAcNo(objects.getString("RACNO"));
                                                                objRecepient.setAPIStatus(objects.getInt("ASTATUS"));

                                                                RecpArrayList.add(objRecepient);
                                                            }

                                                        }
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(PSMTSend.this, "Beneficiary Deleted Successfully");
                                                        // The adapter updated here is the one initView
                                                        // created during the last customer fetch that found
                                                        // recipients.
                                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();
                                                        } else {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nBasePage.showErrorDialog(PSMTSend.this, objMRResp.getString("STMSG"));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // handle general error of library
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }

            });

            // Resend follows the same OTPType choice as submit: NRCOTP with the main mobile for
            // customer verification, NRDBOTP with deleteRecpNo for a delete.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String strResendOTPRequest;
                    BasePage.showProgressDialog(PSMTSend.this);
                    String strMethodName;
                    if (OTPType == 1) {
                        strResendOTPRequest = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                        strMethodName = "PS_ResendCOTP";
                    } else {
                        strResendOTPRequest = sRequestClass.getNTDBenDelete("NRDBOTP", session.getString(session.PREFS_Sender_Mob_No_KEY, ""), deleteRecpNo);
                        strMethodName = "PS_ResendDBOTP";
                    }
                    final String strRequestData = basePage.soapRequestdata(strResendOTPRequest, strMethodName);
                    ResendOTP(strRequestData, strMethodName);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts a prepared resend body under the given operation name and shows STMSG as a toast
     * whatever the STCODE. On success it disables the OTP dialog's resend link and enables the
     * main one. It writes the reply's OTP, or an empty string when the key is absent, into
     * editSenderOTP, so every parsed reply overwrites that field. Callers that open a progress
     * dialog rely on this method to close it; an empty reply leaves it open.
     */
    private void ResendOTP(String strRequestData, String methodname) {
        try {
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml").addByteBody(strRequestData.getBytes())
                    .setTag(methodname)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // the response carries the OTP, so it is not logged
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    String final_response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject InnerObj = new JSONObject(final_response);
                                    JSONObject objMRResp = InnerObj.getJSONObject("MRRESP");
                                    int responseType = objMRResp.getInt("STCODE");

                                    if (responseType == 0) {
                                        // The field stays null if inflating the OTP layout failed
                                        // in onCreate, so it is checked before use.
                                        if (bd_db_txtResendOTP != null)
                                            bd_db_txtResendOTP.setEnabled(false);
                                        txtSenderResendOTP.setEnabled(true);
                                    }
                                    String spOTP = "";
                                    spOTP = (objMRResp.has("OTP")) ? objMRResp.getString("OTP") : "";
                                    editSenderOTP.setText(spOTP);
                                    Toast.makeText(PSMTSend.this, objMRResp.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // handle general error of library
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Fetches the sender with PSFC under PS_FetchCustomer and branches on STCODE: 0 fills the
     * session and sender view, builds the three limit banks and the recipient list, and sets stage
     * 1; 2 means not registered and offers the registration form; 3 switches to OTP mode at stage
     * 2; any other code returns to the mobile input. Parse failures and transport errors set stage
     * back to 0.
     */
    private void CustomerLogin(String strSenderMob) {
        String strPRequest = sRequestClass.getNTDCustLogin("PSFC", strSenderMob);
        final String strPRequestData = basePage.soapRequestdata(strPRequest, "PS_FetchCustomer");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml").addByteBody(strPRequestData.getBytes())
                .setTag("PS_FetchCustomer")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String final_response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                JSONObject InnerObj = new JSONObject(final_response);
                                Log.d(TAG, InnerObj + "");
                                JSONObject objCResp = InnerObj.getJSONObject("MRRESP");
                                int responseType = objCResp.getInt("STCODE");
                                if (responseType == 0) {
                                    btnSubmit.loadingSuccessful();

                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            btnSubmit.reset();

                                        }
                                    }, 2000);
                                    stage = 1;
                                    // Hides the keyboard left open from typing the mobile number.
                                    View view = PSMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    JSONObject objMSG = objCResp.getJSONObject("STMSG");


                                    // Stores customer number, mobile, name, limit, RVC and the
                                    // IMPS and NEFT flags in the session; selectRecepient and the
                                    // send button read those two flags to decide which modes are
                                    // offered.
                                    session.setSenderDetail(objMSG.getInt("CNO"), objMSG.getString("CMNO"), objMSG.getString("CNM"), objMSG.getString("LIMIT"), objMSG.getString("RVC"), objMSG.getInt("IMPS"), objMSG.getInt("NEFT"), 0);
                                    txtSenderName.setText(objMSG.getString("CNM"));
                                    txtSenderMob.setText(objMSG.getString("CMNO"));
                                    txtSenderLimit.setText(objMSG.getString("LIMIT"));
                                    // Always three banks named BANK1 to BANK3, each carrying its
                                    // LITBK value as the limit text shown when picked, so the size
                                    // check below always passes.
                                    bankArray = new ArrayList<>();
                                    EKOBankGeSe bank1 = new EKOBankGeSe();
                                    bank1.setBankId("1");
                                    bank1.setBankName("BANK1");
                                    bank1.setBankcode(objMSG.getString("LITBK1"));
                                    bankArray.add(bank1);
                                    EKOBankGeSe bank2 = new EKOBankGeSe();
                                    bank2.setBankId("2");
                                    bank2.setBankName("BANK2");
                                    bank2.setBankcode(objMSG.getString("LITBK2"));
                                    bankArray.add(bank2);
                                    EKOBankGeSe bank3 = new EKOBankGeSe();
                                    bank3.setBankId("3");
                                    bank3.setBankName("BANK3");
                                    bank3.setBankcode(objMSG.getString("LITBK3"));
                                    bankArray.add(bank3);
                                    if (bankArray.size() > 0) {
                                        PSSelfBankAdapter arrayAdapter = new PSSelfBankAdapter(PSMTSend.this, R.layout.listview_raw, bankArray);
                                        spinnerBankmaster.setAdapter(arrayAdapter);
                                    }
                                    // RECP may be an array or a single object. Recipients are
                                    // appended without clearing the list, so a reload clears it
                                    // first, as onActivityResult does. Without a RECP key the
                                    // recipient views are left as they were.
                                    if (objMSG.has("RECP")) {
                                        Object checkJsonObj = objMSG.get("RECP");
                                        if (checkJsonObj instanceof JSONArray) {
                                            JSONArray arrBene = objMSG.getJSONArray("RECP");
                                            for (int i = 0; i < arrBene.length(); i++) {
                                                JSONObject objects = arrBene.getJSONObject(i);

                                                PSRecepientDetailGeSe objRecepient = new PSRecepientDetailGeSe();
                                                objRecepient.setRecepientNo(objects.getString("RNO"));
                                                objRecepient.setRecepientId(objects.getString("RID"));
                                                objRecepient.setRecepientName(objects.getString("RNM"));
                                                objRecepient.setRecepientBank(objects.getString("RBNM"));
                                                objRecepient.setRecepientIFSC(objects.getString("RIFSC"));
                                                objRecepient.setRecepientAcNo(objects.getString("RACNO"));
                                                objRecepient.setAPIStatus(objects.getInt("ASTATUS"));

                                                RecpArrayList.add(objRecepient);

                                            }

                                        } else if (checkJsonObj instanceof JSONObject) {

                                            JSONObject objects = objMSG.getJSONObject("RECP");
                                            PSRecepientDetailGeSe objRecepient = new PSRecepientDetailGeSe();
                                            objRecepient.setRecepientNo(objects.getString("RNO"));
                                            objRecepient.setRecepientId(objects.getString("RID"));
                                            objRecepient.setRecepientName(objects.getString("RNM"));
                                            objRecepient.setRecepientBank(objects.getString("RBNM"));
                                            objRecepient.setRecepientIFSC(objects.getString("RIFSC"));
                                            objRecepient.setRecepientAcNo(objects.getString("RACNO"));
                                            objRecepient.setAPIStatus(objects.getInt("ASTATUS"));

                                            RecpArrayList.add(objRecepient);
                                        }


                                        if (RecpArrayList != null && RecpArrayList.size() > 0) {
                                            initView();
                                        } else {
                                            txtNoRecp.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // Clearing isHideMenu and invalidating the menu makes
                                    // onCreateOptionsMenu run again with the add-beneficiary item
                                    // visible.
                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                    if (session.getInt(session.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                                        if (com.norvalia.BeansLib.ResponseString.getLongitude().isEmpty() && com.norvalia.BeansLib.ResponseString.getLatitude().isEmpty() && com.norvalia.BeansLib.ResponseString.getAccuracy().isEmpty()) {
                                            String[] permissions = new String[]{
                                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                            };
                                            if (!BasePage.hasPermissions(PSMTSend.this, permissions)) {
                                                ActivityCompat.requestPermissions(PSMTSend.this, permissions, 1);
                                            } else {
                                                getLocation();
                                            }
                                        }
                                    }
                                } else if (responseType == 2) {
                                    btnSubmit.loadingFailed();
                                    if(objCResp.has("STATERESP")) {
                                        statesp = objCResp.getString("STATERESP");
                                    }
                                    if (statesp.equals("")){
                                        bd_otp.setVisibility(View.GONE);
                                        bd_resend.setVisibility(View.GONE);
                                    }
                                    else {
                                        bd_otp.setVisibility(View.VISIBLE);
                                        bd_resend.setVisibility(View.VISIBLE);
                                    }
                                    showErrorDialogsend(PSMTSend.this, objCResp.getString("STMSG"), strSenderMob);

                                } else if (responseType == 3) {
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    text_senderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(PSMTSend.this, objCResp.getString("STMSG"));
                                    String strResendOTPRequest = sRequestClass.getNTDCustLogin("NRCOTP", editSenderMobile.getText().toString());
                                    final String strRequestData = basePage.soapRequestdata(strResendOTPRequest, "PS_ResendCOTP");
                                    ResendOTP(strRequestData, "PS_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(PSMTSend.this, objCResp.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            // handle general error of library
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Re-fetches an unregistered sender so the server resends the registration OTP. Only STCODE 2
     * counts as success: it refreshes statesp and shows STMSG. Any other code is shown as an error
     * and the screen returns to the mobile input. It opens and closes the progress dialog itself
     * and leaves stage unchanged on success.
     */
    private void Resendsenderotp(String senderMob) {

        BasePage.showProgressDialog(PSMTSend.this);
        String strPRequest = sRequestClass.getNTDCustLogin("PSFC", senderMob);
        final String strPRequestData = basePage.soapRequestdata(strPRequest, "PS_FetchCustomer");
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml").addByteBody(strPRequestData.getBytes())
                .setTag("PS_FetchCustomer")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String final_response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                JSONObject InnerObj = new JSONObject(final_response);
                                Log.d(TAG, InnerObj + "");
                                JSONObject objCResp = InnerObj.getJSONObject("MRRESP");
                                int responseType = objCResp.getInt("STCODE");
                                if (responseType == 2) {
                                    if(objCResp.has("STATERESP")) {
                                        statesp = objCResp.getString("STATERESP");
                                    }
                                    nBasePage.showSuccessDialog(PSMTSend.this, objCResp.getString("STMSG"));
                                } else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(PSMTSend.this, objCResp.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                btnSubmit.loadingFailed();
                                e.printStackTrace();
                                nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                                BasePage.closeProgressDialog();
                            }

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            // handle general error of library
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Asks the server for the charge on this amount and mode to selectedRecp, sending empty
     * location fields at this step. On STCODE 0 it shows a summary with the charge in a confirm
     * dialog whose OK calls FinalNTDMTSend with the same amount and mode; its cancel sends
     * nothing. A non-zero STCODE shows STMSG and empties TrnCharge.
     */
    private void GetTransactionCharge(final String strAmount, final int TrnMode) {
        try {

            BasePage.showProgressDialog(PSMTSend.this);
            String strPRequest = sRequestClass.getPSTrnCharge("PSTC", strAmount, TrnMode, session.getString(session.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), "", "", "", limitbk);
            final String strPRequestData = basePage.soapRequestdata(strPRequest, api + "GetTransactionCharge");
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml").addByteBody(strPRequestData.getBytes())
                    .setTag(api + "GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String final_response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject InnerObj = new JSONObject(final_response);
                                    Log.d(TAG, InnerObj + "");
                                    JSONObject objCresp = InnerObj.getJSONObject("MRRESP");
                                    int responseType = objCresp.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (responseType == 0) {

                                        // TrnMode 2 is printed as IMPS; 1, or any other value, as
                                        // NEFT.
                                        String RemitterMode = TrnMode == 2 ? "IMPS" : "NEFT";

                                        TrnCharge = objCresp.getString("STMSG");
                                        String strMessage = "Recpient Name : " + selectedRecp.getRecepientName() + "\n" +
                                                "Bank Name : " + selectedRecp.getRecepientBank() + "\n" +
                                                "A/c no : " + selectedRecp.getRecepientAcNo() + "\n" +
                                                "Mobile No : " + selectedRecp.getRecepientMob() + "\n" +
                                                "Amount : " + strAmount + "\n" +
                                                "TrnMode : " + RemitterMode + "\n" +
                                                "Charge : " + TrnCharge;

                                        try {
                                            final Dialog dialog_main_submenu = new Dialog(PSMTSend.this);
                                            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            // Reuses the shared error-dialog layout with the
                                            // information image as its icon, so the confirm relies
                                            // on that layout's OK and cancel buttons.
                                            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_error_dialog);

                                            // A transparent window background lets the layout's
                                            // own background show instead of the default dialog
                                            // frame.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            }
                                            TextView tv_title = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
                                            Button btn_ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
                                            Button btn_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
                                            ImageView erroricon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

                                            erroricon.setBackgroundResource(R.drawable.information);
                                            tv_title.setText(strMessage);
                                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog_main_submenu.dismiss();
                                                    FinalNTDMTSend(strAmount, TrnMode);
                                                }
                                            });
                                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog_main_submenu.dismiss();
                                                }
                                            });
                                            dialog_main_submenu.setCancelable(false);
                                            dialog_main_submenu.show();
                                        } catch (ClassCastException e) {
                                            e.printStackTrace();
                                            showErrorDialog(PSMTSend.this, PSMTSend.this.getResources().getString(com.norvalia.R.string.error_occured));
                                        }

                                    } else {
                                        nBasePage.showErrorDialog(PSMTSend.this, objCresp.getString("STMSG"));
                                        TrnCharge = "";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // handle general error of library
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });


        } catch (Exception ex) {
            // A failure before the request is posted, such as selectedRecp being null, only closes
            // the progress dialog and logs the stack trace.
            BasePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Creates the recipient RecyclerView and adapter from RecpArrayList and shows the list in
     * place of the no-recipient text. Columns follow the width in dp: 1200 or more gives a
     * 3-column grid, 800 or more 2 columns, anything narrower a plain list, so a 411 dp phone gets
     * the list.
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);

        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(PSMTSend.this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(PSMTSend.this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(PSMTSend.this));
        }
        adapter = new PSRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItems(RecpArrayList);

        adapter.addFooter();
        adapter.removeFooter();

        // Implementing the "Pull to refresh" functionality
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        txtNoRecp.setVisibility(View.GONE);

        // Setting the colors of the animation.
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only recolours the list after 2000 ms and ends the spinner;
                // it does not fetch recipients again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // color_2 runs 1, 2, 3, 4, 5; at 5 it is reset to 0 and then incremented,
                        // so setColor receives 1 to 5 in a loop.
                        if (color_2 > 4) {
                            color_2 = 0;
                        }
                        adapter.setColor(++color_2);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

    }

    /**
     * Posts the actual transfer, PSTR, with the stored coordinates and limitbk, using an
     * OkHttpClient with three-minute connect, read and write timeouts for this call only. On
     * STCODE 0 it closes the send dialog, stores balance, discount and outstanding in
     * ResponseString, refreshes the limit display, resets the send form and asks BasePage to
     * refresh the home screen.
     */
    private void FinalNTDMTSend(final String strAmount, final int TrnMode) {
        try {
            // Location is requested again if missing, but any new fix arrives later; the request
            // below takes whatever strings ResponseString holds now, which stay empty when no fix
            // has been stored.
            if (session.getInt(session.PREFS_LOCATION_Enable_KEY, 0) == 1) {
                if (com.norvalia.BeansLib.ResponseString.getLongitude().isEmpty() && com.norvalia.BeansLib.ResponseString.getLatitude().isEmpty() && com.norvalia.BeansLib.ResponseString.getAccuracy().isEmpty()) {
                    String[] permissions = new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    };
                    if (!BasePage.hasPermissions(PSMTSend.this, permissions)) {
                        ActivityCompat.requestPermissions(PSMTSend.this, permissions, 1);
                    } else {
                        getLocation();
                    }
                }
            }

            BasePage.showProgressDialog(PSMTSend.this);
            String strPRequest = sRequestClass.getPSTrnCharge("PSTR", strAmount, TrnMode, session.getString(session.PREFS_Sender_Mob_No_KEY, ""), selectedRecp.getRecepientNo(), com.norvalia.BeansLib.ResponseString.getLongitude(), com.norvalia.BeansLib.ResponseString.getLatitude(), com.norvalia.BeansLib.ResponseString.getAccuracy(), limitbk);
            final String strPRequestData = basePage.soapRequestdata(strPRequest, api + "TransactionRequest");

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();
            AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                    .setContentType("application/soap+xml").addByteBody(strPRequestData.getBytes())
                    .setTag(api + "TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String final_response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject InnerObj = new JSONObject(final_response);
                                    Log.d(TAG, InnerObj + "");
                                    JSONObject objMRRESP = InnerObj.getJSONObject("MRRESP");
                                    int responseType = objMRRESP.getInt("STCODE");
                                    BasePage.closeProgressDialog();
                                    if (responseType == 0) {
                                        bottomDialog.dismiss();
                                        nBasePage.showSuccessDialog(PSMTSend.this, objMRRESP.getString("STMSG"));

                                        com.norvalia.BeansLib.ResponseString.setBal(objMRRESP.getString("BALANCE"));
                                        com.norvalia.BeansLib.ResponseString.setCommision(objMRRESP.getString("DISCOUNT"));
                                        com.norvalia.BeansLib.ResponseString.setOutstanding(objMRRESP.getString("OS"));
                                        // A positive LIMIT replaces the entry of the bank just
                                        // used: limitbk BANK2 with LIMIT 25000 sets index 1's code
                                        // to 25000. The new entries are named Bank1 to Bank3 and
                                        // the spinner copies that mixed-case name into limitbk, so
                                        // the comparisons upper-case limitbk to keep matching.
                                        if (bankArray.size() > 0 && objMRRESP.getInt("LIMIT") > 0) {
                                            if (Objects.equals(limitbk.toUpperCase(), "BANK1")) {
                                                EKOBankGeSe bank1 = new EKOBankGeSe();
                                                bank1.setBankId("0");
                                                bank1.setBankName("Bank1");
                                                bank1.setBankcode(objMRRESP.getString("LIMIT"));
                                                bankArray.set(0, bank1);
                                            }
                                            if (Objects.equals(limitbk.toUpperCase(), "BANK2")) {
                                                EKOBankGeSe bank1 = new EKOBankGeSe();
                                                bank1.setBankId("1");
                                                bank1.setBankName("Bank2");
                                                bank1.setBankcode(objMRRESP.getString("LIMIT"));
                                                bankArray.set(1, bank1);
                                            }
                                            if (Objects.equals(limitbk.toUpperCase(), "BANK3")) {
                                                EKOBankGeSe bank1 = new EKOBankGeSe();
                                                bank1.setBankId("2");
                                                bank1.setBankName("Bank3");
                                                bank1.setBankcode(objMRRESP.getString("LIMIT"));
                                                bankArray.set(2, bank1);
                                            }
                                            // The spinner is rebound to the edited list so its
                                            // rows show the new limit.
                                            PSSelfBankAdapter arrayAdapter = new PSSelfBankAdapter(PSMTSend.this, R.layout.listview_raw, bankArray);
                                            spinnerBankmaster.setAdapter(arrayAdapter);
                                        }
                                        txtSenderLimit.setText(objMRRESP.getString("LIMIT"));
                                        summaryRecpName.setText("");
                                        summaryRecpAcNo.setText("");
                                        // After every successful transfer the selection returns to
                                        // the first bank, and limitbk is set to that bank's name
                                        // to match.
                                        limitbk = bankArray.get(0).getBankName();
                                        spinnerBankmaster.setSelection(0);
                                        rb_imps.setChecked(true);
                                        bd_amount.setText("");
                                        bd_smspin.setText("");
                                        BasePage.updateHomeUI(PSMTSend.this);
                                    } else {
                                        nBasePage.showErrorDialog(PSMTSend.this, objMRRESP.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // handle general error of library
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }

                            BasePage.closeProgressDialog();

                            nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            nBasePage.showErrorDialog(PSMTSend.this, getResources().getString(R.string.common_error));
        }
    }


    /**
     * Reads the last known position from GPS and then from the network provider, storing each fix
     * found in the fields and as strings in ResponseString, and registers this activity for
     * updates every 60000 ms or 10 m. With GPS off it only shows the settings prompt and tries
     * neither provider. When both give a fix, the network one is read last and is what remains
     * stored.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);

            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled) {

                showSettingsAlert();
            } else {
                this.canGetLocation = true;

                if (isGPSEnabled) {
                    // The GPS branch runs only while no fix is held; the network branch below has
                    // no such guard and runs whenever that provider is enabled.
                    if (location == null) {

                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accurcy = location.getAccuracy();
                                com.norvalia.BeansLib.ResponseString.setLongitude(String.valueOf(longitude));
                                com.norvalia.BeansLib.ResponseString.setLatitude(String.valueOf(latitude));
                                com.norvalia.BeansLib.ResponseString.setAccuracy(String.valueOf(accurcy));
                            }
                        }
                    }
                }


                if (isNetworkEnabled) {

                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    Log.d("Network", "Network");

                    if (locationManager != null) {

                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            accurcy = location.getAccuracy();
                            com.norvalia.BeansLib.ResponseString.setLongitude(String.valueOf(longitude));
                            com.norvalia.BeansLib.ResponseString.setLatitude(String.valueOf(latitude));
                            com.norvalia.BeansLib.ResponseString.setAccuracy(String.valueOf(accurcy));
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
     * Unregisters this listener from every provider getLocation registered it with; onDestroy
     * calls it so updates stop with the activity.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(PSMTSend.this);
        }
    }

    /**
     * Refreshes the cached latitude from the held fix when there is one, otherwise returns the
     * last cached value, which is 0.0 before any fix.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * True once getLocation has found GPS enabled; nothing in this class sets it back to false.
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Offers to open the system location settings; coming back from there does not call
     * getLocation by itself.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PSMTSend.this);

        alertDialog.setTitle("GPS settings");

        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                PSMTSend.this.startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Each new fix overwrites the held location and the coordinate strings that FinalNTDMTSend
     * sends, so a later transfer uses the newest position.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accurcy = location.getAccuracy();
        com.norvalia.BeansLib.ResponseString.setLongitude(String.valueOf(longitude));
        com.norvalia.BeansLib.ResponseString.setLatitude(String.valueOf(latitude));
        com.norvalia.BeansLib.ResponseString.setAccuracy(String.valueOf(accurcy));
    }

    /**
     * The batch form and the other callbacks defer to the interface defaults; the batch default
     * forwards each location to the single-fix method above.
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
     * Inflates the menu each time it is built; while isHideMenu is true every item is hidden, so
     * adding a beneficiary is offered only after a successful fetch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        if (isHideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                menuItem.setVisible(false);
            }
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Add beneficiary starts PSAddRecipient for a result with Constants.add_recepient_code;
        // onActivityResult reloads the sender when it returns RESULT_OK. Every item returns true.
        if (id == R.id.action_add_beneficiary) {
            Intent intent = new Intent(PSMTSend.this, PSAddRecipient.class);
            startActivityForResult(intent, Constants.add_recepient_code);

        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with this request code reloads; a cancelled add leaves the current list
        // as it is.
        if (requestCode == Constants.add_recepient_code && resultCode == RESULT_OK) {
            //clear the list before reloading the sender
            RecpArrayList.clear();
            CustomerLogin(editSenderMobile.getText().toString());
        }
    }

    /**
     * Called by the adapter with a list position; prepares the shared send view and opens a new
     * non-cancelable bottom dialog around it. Radio visibility follows the session's IMPS and NEFT
     * flags. If both flags are 0 it unchecks both radios and returns before setting selectedRecp.
     */
    @Override
    public void selectRecepient(int position) {

        if (session.getInt(session.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(session.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setChecked(false);
            rb_neft.setChecked(false);
            nBasePage.showErrorDialog(PSMTSend.this, "Temporary Services Not Available");
            return;
        }

        if (session.getInt(session.PREFS_IMPS_Status_KEY, 0) == 0) {
            rb_imps.setVisibility(View.GONE);
        } else {
            rb_imps.setVisibility(View.VISIBLE);
        }

        if (session.getInt(session.PREFS_NEFT_Status_KEY, 0) == 0) {
            rb_neft.setVisibility(View.GONE);
        } else {
            rb_neft.setVisibility(View.VISIBLE);
        }

        // NEFT 0 and IMPS 1 checks IMPS; NEFT 1 and IMPS 0 checks NEFT; both at 1 checks IMPS.
        if (session.getInt(session.PREFS_NEFT_Status_KEY, 0) == 0)
            rb_imps.setChecked(true);
        else if (session.getInt(session.PREFS_IMPS_Status_KEY, 0) == 0)
            rb_neft.setChecked(true);
        else
            rb_imps.setChecked(true);

        // The position indexes RecpArrayList directly, so the adapter must show the same list in
        // the same order.
        selectedRecp = RecpArrayList.get(position);

        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());


        bottomDialog = new BottomDialog.Builder(PSMTSend.this)
                .setTitle(getResources().getString(R.string.PS_send_money))
                .setIcon(CommonSettingGeSe.getAppIcon())
                .setCancelable(false)
                .setCustomView(customView)
                .build();

        bottomDialog.show();

    }

    /**
     * Replaces the shown recipients with the list the adapter reports after an add; a null or
     * empty list switches to the no-recipient text. The adapter updated is the one created by
     * initView.
     */
    @Override
    public void verifyRecepient(ArrayList<PSRecepientDetailGeSe> RecpArrayList) {
        nBasePage.showSuccessDialog(PSMTSend.this, "Beneficiary Added Successfully");

        if (RecpArrayList != null && RecpArrayList.size() > 0) {
            this.RecpArrayList.clear();
            this.RecpArrayList.addAll(RecpArrayList);
            adapter.removeItems();
            adapter.setItems(this.RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * RegFlag 1 means the delete needs an OTP: OTPType 2 routes the shared OTP dialog to the
     * delete request, and responseMsg prefills its field. Any other flag means the delete is done
     * and the passed list replaces the shown one. deleteRecpNo is stored in both cases for later
     * OTP calls.
     */
    @Override
    public void deleteRecepient(String RECNo, int RegFlag, String responseMsg, ArrayList<PSRecepientDetailGeSe> RecpArrayList) {
        try {
            deleteRecpNo = RECNo;

            if (RegFlag == 1) {
                OTPType = 2;
                bd_db_sendOTP.setText(responseMsg);
                btmOTPDialog = new BottomDialog.Builder(PSMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(CommonSettingGeSe.getAppIcon())
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();
                btmOTPDialog.show();
            } else {
                OTPType = 0;
                nBasePage.showSuccessDialog(PSMTSend.this, "Beneficiary Deleted Successfully");
                if (RecpArrayList != null && RecpArrayList.size() > 0) {
                    this.RecpArrayList.clear();
                    this.RecpArrayList.addAll(RecpArrayList);
                    adapter.removeItems();
                    adapter.setItems(this.RecpArrayList);
                } else {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width in dp is pixels over density, truncated: 1080 px at density 2.625 gives 411.4,
     * returned as 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels / dm.density;
        return (int) screenWidth;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        stopUsingGPS();
        super.onDestroy();
    }


    /**
     * Builds the birth date as day/month/year without zero padding, adding 1 because the picker's
     * month starts at 0 like Calendar.MONTH: day 5, month 0, year 1990 gives 5/1/1990. The range's
     * end date is ignored.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day, int yearEnd, int monthEnd, int dayEnd) {

        birthDay = day;
        birthMonth = month + 1;

        birthYear = year;

        date = birthDay + "/" + birthMonth + "/" + birthYear;

        bd_dateFromEdit.setText(date);
    }


    /**
     * Static, so the last picked birth date is shared by every instance of this activity.
     */
    private static int today, fromday, tomonth, frommonth, toyear, fromyear, birthDay, birthMonth, birthYear;
    /**
     * Shows the server's not-registered message with the error icon. Its OK copies the mobile into
     * the registration form and opens a new non-cancelable bottom dialog around the reused
     * registration layout, kept in bdRegistration so the submit and cancel handlers can dismiss
     * it.
     */
    private void showErrorDialogsend(Context act, String msg, final String strSenderMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(act);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_error_dialog);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView tv_title = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView erroricon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

            erroricon.setBackgroundResource(R.drawable.error);
            tv_title.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    bd_sendMob.setText(strSenderMob);
                    bdRegistration = new BottomDialog.Builder(PSMTSend.this)
                            .setTitle(getResources().getString(R.string.npp_registration))
                            .setIcon(CommonSettingGeSe.getAppIcon())
                            .setCancelable(false)
                            .setCustomView(registrationCustomView)
                            .build();

                    bdRegistration.show();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(act, act.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Shown after a registration that needs no OTP. OK restarts the login for the new sender: it
     * puts the mobile back in the main field, starts the button's loading state, calls
     * CustomerLogin and closes the registration dialog.
     */
    private void showSuccessDialogsend(Context act, String msg, final String strSenderMob) {
        try {
            final Dialog dialog_main_submenu = new Dialog(act);
            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(com.norvalia.R.layout.toast_error_dialog);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView tv_title = (TextView) dialog_main_submenu.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = (Button) dialog_main_submenu.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView erroricon = (ImageView) dialog_main_submenu.findViewById(com.norvalia.R.id.error_icon);

            erroricon.setBackgroundResource(R.drawable.success);
            tv_title.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_main_submenu.dismiss();
                    btnSubmit.startLoading();
                    editSenderMobile.setText(strSenderMob);
                    CustomerLogin(strSenderMob);
                    bdRegistration.dismiss();
                }
            });
            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.toastValidationMessage(act, act.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

}
