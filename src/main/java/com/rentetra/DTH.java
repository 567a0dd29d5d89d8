/*
 * Runs the DTH recharge screen. onCreate fills the customer ID, amount and operator from the
 * launching intent, and the submit button checks them and works out the recharge type code. It
 * then opens a confirmation dialog whose OK button sends the recharge by one of two base-class
 * calls, chosen by comparing member type with level. The customer info button posts a SOAP request
 * built from an XML string; a successful reply fills the amount field and shows six lines of
 * details. Picking an operator opens another screen and passes along what has been typed, and
 * onClearControl resets the form after a recharge.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.Interfaces.clearControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Works with the base activity's helpers (dialogs, recharge calls, connectivity, operator list)
 * and with fields such as mOpcode, msg and isDTHDisplayrtype, which this class uses but does not
 * declare.
 */
public class DTH extends BaseActivity implements clearControl {
    RadioButton topupRadio, schemeRadio;
    RadioGroup radioGroup;
    EditText txtCustomerMob, txtAmount, pin;
    RelativeLayout operator_layout;
    TextInputLayout smspin_textInputLayout;
    TextView tv_opername;
    Button submitButton, btnCustomerInfo;
    /**
     * Request code that onRequestPermissionsResult matches; it is the only case that method
     * handles.
     */
    final private int REQUEST_CODE_COARSE_LOCATION = 1;
    ArrayList<OperatorListGeSe> DTHList;
    /**
     * TAG serves as the log tag in browseROffer and is passed to OperatorList; OperrName,
     * Operatorid, oprPlanLink, serviceID, scustomerid and samount all come from intent extras in
     * onCreate.
     */
    String TAG = "656", OperrName = "", Operatorid, oprPlanLink = "", serviceID = "", scustomerid = "",
            samount = "",msgtype;
    /**
     * Holds the last parsed amount and is reassigned only when the amount field is non-empty; an
     * empty field is rejected by its own check before amount <= 0 is tested.
     */
    int amount;
    DatabaseHelper db;
    LinearLayout rtypeLayout;
    /**
     * Service type string read from resources and used to load the DTH operator list.
     */
    String dthServiceType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // The instanceof check installs the crash handler once per process, so recreating this
        // activity does not replace an already installed ExceptionHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(DTH.this));
        }
        getSupportActionBar();
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbardesign(getResources().getString(R.string.lbl_dth));
        db = new DatabaseHelper(this);
        dthServiceType = getResources().getString(R.string.dthserviceid);
        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        radioGroup = findViewById(R.id.radioGroup1);
        txtCustomerMob = findViewById(R.id.pCustomermobile);
        txtAmount = findViewById(R.id.pAmount);
        pin = findViewById(R.id.pPin);
        smspin_textInputLayout = findViewById(R.id.pin);
        tv_opername = findViewById(R.id.oprName);
        rtypeLayout = findViewById(R.id.rtypeRadio);
        btnCustomerInfo = findViewById(R.id.info_btn);
        operator_layout = findViewById(R.id.operator_layout);
        // Gives the checked option's label the highlight color and turns the other one black, so
        // exactly one label is highlighted after any change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (topupRadio.isChecked()) {
                    topupRadio.setTextColor(Color.parseColor("#0D47A1"));
                    schemeRadio.setTextColor(Color.BLACK);
                }
                if (schemeRadio.isChecked()) {
                    schemeRadio.setTextColor(Color.parseColor("#0D47A1"));
                    topupRadio.setTextColor(Color.BLACK);
                }
            }
        });
        // The list is loaded with the resource service type and the literal "d", both passed as
        // given.
        DTHList = OperatorList(this, dthServiceType, "d", TAG);
        Intent intent = getIntent();
        // Extras come either from the screen that opened this one or from the operator grid, which
        // sends back the customer ID and amount it was given.
        serviceID = intent.getStringExtra("serid");
        mOpcode = intent.getStringExtra("oprCode");
        OperrName = intent.getStringExtra("serName");
        Operatorid = intent.getStringExtra("oprid");
        oprPlanLink = intent.getStringExtra("planLink");
        scustomerid = intent.getStringExtra("mobileno");
        samount = intent.getStringExtra("amount");
        txtCustomerMob.setText(scustomerid);
        txtAmount.setText(samount);
        tv_opername.setText(OperrName);


        // Hands the typed customer ID and amount to the operator grid so the values can return in
        // the extras that onCreate reads.
        operator_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent oprTypeAdapter = new Intent(DTH.this, OperatorGrid.class);
                oprTypeAdapter.putExtra("TAG", getResources().getString(R.string.lbl_dth));
                oprTypeAdapter.putExtra("mobileno", txtCustomerMob.getText().toString());
                oprTypeAdapter.putExtra("amount", txtAmount.getText().toString());
                startActivity(oprTypeAdapter);
            }
        });

        btnCustomerInfo.setOnClickListener(new CustomerInfoClickListener());

        try {
            // Updates the member type and level only when both strings are non-empty; a
            // non-numeric value is logged and the earlier Constants values stay, and these feed
            // the routing test in toastdialog.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")){
            Constants.membertype= Integer.parseInt(ResponseString.getMemberType());
            Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
           Crashlytics.logException(e);
        }
        // The SMS pin field and its layout are shown only when the account requires a pin, and
        // submit checks the pin under that same condition.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        }else {
            smspin_textInputLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        // The Topup/Scheme choice is shown only when isDTHDisplayrtype is set; otherwise submit
        // always sends type code "0".
        if (isDTHDisplayrtype) {
            rtypeLayout.setVisibility(View.VISIBLE);
        }else {
            rtypeLayout.setVisibility(View.GONE);
        }
        submitButton = findViewById(R.id.button4);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String rType = "Topup", sSMSPin = "";
                // Parsing happens before the checks so the amount <= 0 test sees the current text:
                // "12a" fails to parse and shows the correct-amount message, while "0" parses and
                // then fails amount <= 0.
                if (txtAmount.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(txtAmount.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastValidationDialog(DTH.this, getResources()
                                .getString(R.string.plsentercrectamnt));
                        return;
                    }
                }
                // Checks run in a fixed order (customer ID, amount present, amount positive,
                // operator chosen, SMS pin) and stop at the first failure, so only one message is
                // shown.
                if (txtCustomerMob.getText().toString().length() == 0) {
                    ToastValidationDialog(DTH.this, getResources()
                            .getString(R.string.plsentercustid));
                    return;
                }

                else if (txtAmount.getText().toString().length() == 0) {
                    ToastValidationDialog(DTH.this, getResources()
                            .getString(R.string.plsenteramnt));
                    return;
                } else if (amount <= 0) {
                    ToastValidationDialog(DTH.this, getResources()
                            .getString(R.string.plsentercrectamnt));
                    return;
                } else if (tv_opername.getText().toString().length() == 0 || tv_opername.getText().toString().equals(getResources().getString(R.string.selectopr))) {
                    ToastValidationDialog(DTH.this, getResources()
                            .getString(R.string.selectopr));
                    return;
                } else if (ResponseString.getRequiredSmsPin() ){

                    sSMSPin = pin.getText().toString();
                    // checkSMSPin decides validity; on failure the error is shown on the pin field
                    // and focus moves there.
                    if (!checkSMSPin(DTH.this, sSMSPin)) {
                        pin.setError(BasePage.ErrorSMSPin);
                        pin.requestFocus(0);
                        return;
                    }
                }


                // When the type choice is shown, rType starts as null and msgtype becomes "0" for
                // Topup or "1" for Scheme; if neither is checked, rType stays null, which the
                // message concatenation prints as "null".
                if (isDTHDisplayrtype){
                    rType = null;
                    if (topupRadio.isChecked()) {
                        rType = "Topup";
                        msgtype="0";
                    }
                    if (schemeRadio.isChecked()) {
                        rType = "Scheme";
                        msgtype="1";
                    }}else {
                        msgtype="0";
                    }
                try {

                // The confirmation text lists operator, type, customer ID and amount, and
                // toastdialog shows it before any request is sent.
                msg="Operator : "+OperrName+"\nType : "+rType+"\nCustomer ID : "+txtCustomerMob.getText().toString()
                        +"\nAmount : "+txtAmount.getText().toString();

                toastdialog(DTH.this,msg,R.drawable.confirmation);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    toastValidationMessage(DTH.this, getResources()
                            .getString(R.string.error_occured), R.drawable.error);
                    submitButton.setClickable(true);
                }

            }

        });
    }
    /**
     * Shows the confirmation dialog; only its OK button starts the recharge, using the form values
     * and msgtype as they stand when OK is pressed.
     */
    @Override
    public void toastdialog(Context context,final String msg2, int icon) {

        try {

            final Dialog dialog_main_submenu = new Dialog(context);

            dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_submenu.setContentView(R.layout.toast_logout_back);
            // A null window makes requireNonNull throw NullPointerException, which the catch below
            // does not handle, so it reaches the submit handler's catch.
            Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            TextView txt_msg = dialog_main_submenu
                    .findViewById(R.id.txt_errormsg);

            Button btn_ok = dialog_main_submenu.findViewById(R.id.btn_ok);
            Button btn_no = dialog_main_submenu.findViewById(R.id.btn_cancel);
            ImageView image = dialog_main_submenu
                    .findViewById(R.id.error_icon);
            image.setBackgroundResource(icon);

            txt_msg.setText(msg2);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_main_submenu.dismiss();

                    // Routing example: membertype 5 and rtlevel 3 with PG flag "1" go to
                    // paymentOption; with any other flag they go straight to
                    // RechargesWebServiceCall, as does membertype 3 with rtlevel 3. Both paths get
                    // the same arguments, with the amount parsed again as a double.
                    if (Constants.membertype > Constants.rtlevel) {
                        if (ResponseString.getPGAvailable().equals("1"))
                        paymentOption(DTH.this, txtCustomerMob.getText().toString(), Double
                                        .parseDouble(txtAmount.getText().toString()), msgtype,
                                "DTHRecharge", mOpcode);
                        else
                            RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(), Double
                                            .parseDouble(txtAmount.getText().toString()), msgtype,
                                    "DTHRecharge", mOpcode);
                    }
                    else
                        RechargesWebServiceCall(DTH.this, txtCustomerMob.getText().toString(), Double
                                        .parseDouble(txtAmount.getText().toString()), msgtype,
                                "DTHRecharge", mOpcode);

                }

            });

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog_main_submenu.dismiss();
                }
            });
            // Showing Alert Message

            dialog_main_submenu.setCancelable(false);
            dialog_main_submenu.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(
                    R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Requires a customer ID, then calls browseROffer only when connected, so a press while
     * offline does nothing here.
     */
    class CustomerInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (txtCustomerMob.getText().toString().length() == 0) {
                ToastValidationDialog(DTH.this, getResources()
                        .getString(R.string.plsentercustid));
                return;
            } else if (isInternetConnected(DTH.this)) {
                browseROffer();
            }
        }
    }
    /**
     * Looks up DTH customer details: it checks input and connectivity, shows a progress dialog and
     * posts the request, and the async listener closes the dialog on every path that handles a
     * response or an error.
     */
    private void browseROffer() {
        try {
            if (txtCustomerMob.getText().toString().length() == 0) {
                ToastValidationDialog(DTH.this, getResources()
                        .getString(R.string.plsentermobileno));
                return;
            } else if (tv_opername.getText().toString().length() == 0 || tv_opername.getText().toString().equals(getResources().getString(R.string.selectopr))) {
                ToastValidationDialog(DTH.this, getResources()
                        .getString(R.string.selectopr));
                return;
            } else if (!isInternetConnected(DTH.this)) {
                toastValidationMessage(DTH.this, getResources()
                        .getString(R.string.checkinternet), R.drawable.error);
                return;

            } else {
                showProgressDialog(DTH.this);


                // Request XML holds the agent's mobile number and SMS password (trimmed), the
                // service ID from the intent and the typed customer ID.
                String requestData = "<MRREQ>" +
                        "<REQTYPE>GDID</REQTYPE>" +
                        "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" +
                        "<SERID>" + serviceID + "</SERID>" +
                        "<MOBILE>" + txtCustomerMob.getText().toString() + "</MOBILE>" +
                        "</MRREQ>";

                // Wraps the XML in a SOAP envelope for the given method name; the same name is
                // used as the request tag.
                String pRequest = soapRequestdata(requestData, "GetDTHInfo_Dynamic");

                // The body is sent as bytes in the platform default charset with the SOAP 1.2
                // content type.
                AndroidNetworking.post("https://recharge-service.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(pRequest.getBytes())
                        .setTag("GetDTHInfo_Dynamic")

                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // An empty response body skips all handling, so the progress
                                // dialog stays open until onPause or another close call.
                                if (!response.isEmpty()) {
                                    try {
                                        // Keeps the span from the first "{" to the last "}",
                                        // pulling the JSON out of the SOAP envelope; for example,
                                        // "<r>{"MRRESP":{...}}</r>" becomes "{"MRRESP":{...}}". If
                                        // there is no "{", indexOf gives -1, substring throws, and
                                        // the catch below shows the generic error.
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONObject jsonObject_in = jsonObject.getJSONObject("MRRESP");
                                        // STCODE 0 means STMSG is an object with AMT and the
                                        // fields F1 to F6; any other code means STMSG is a plain
                                        // error string.
                                        int Stcode = jsonObject_in.getInt("STCODE");

                                        if (Stcode == 0) {
                                            JSONObject jsonObject_msg = jsonObject_in.getJSONObject("STMSG");

                                            // The returned amount replaces whatever the user
                                            // typed, so a later submit sends this value.
                                            txtAmount.setText(jsonObject_msg.getString("AMT"));
                                            String msg = jsonObject_msg.getString("F1") + "\n" + jsonObject_msg.getString("F2")
                                                    + "\n" + jsonObject_msg.getString("F3") + "\n" + jsonObject_msg.getString("F4")
                                                    + "\n" + jsonObject_msg.getString("F5") + "\n" + jsonObject_msg.getString("F6");
                                            toastValidationMessage(DTH.this, msg, R.drawable.success);

                                        } else {

                                            toastValidationMessage(DTH.this, jsonObject_in.getString("STMSG"), R.drawable.error);

                                        }


                                        closeProgressDialog();
                                    } catch (Exception e) {
                                        closeProgressDialog();
                                        e.printStackTrace();

                                        toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                    }

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A nonzero code means the server answered, so its status, body
                                // and detail are logged; otherwise only the detail is logged.
                                // Either way the user sees the generic error.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                                } else {
                                    Log.d(TAG, anError.getErrorDetail());
                                }
                                closeProgressDialog();
                                toastValidationMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);


                            }
                        });

            }
        } catch (Exception err) {
            err.printStackTrace();

        }
    }
    /**
     * Back always goes to HomePage with CLEAR_TOP and the "backpage" extra set to "home", then
     * finishes this screen with a slide animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
    /**
     * Closing the progress dialog on pause keeps it from outliving the visible screen, and this
     * also covers the empty-response case above.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
    /**
     * Makes submit clickable again whatever position is passed.
     */
    @Override
    public void selectCall(int position) {
            submitButton.setClickable(true);
    }

    /**
     * Resets the form after a recharge; clearing the operator label means submit and info both ask
     * for an operator until a new one is picked.
     */
    @Override
    public void onClearControl() {
        submitButton.setClickable(true);
        updateHomeUI(DTH.this);
        txtCustomerMob.setText("");
        txtAmount.setText("");
        pin.setText("");
        tv_opername.setText("");
        txtCustomerMob.requestFocus();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Membership test that uses equals on each element; a null array throws NullPointerException
     * inside Arrays.asList.
     */
    public static boolean checkArray(String[] array, String val) {

        boolean check = Arrays.asList(array).contains(val);
        return check;
    }


    /**
     * Only REQUEST_CODE_COARSE_LOCATION is handled; an empty result or a first result that is not
     * granted shows the compulsory-permission message, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_COARSE_LOCATION: {
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    toastValidationMessage(this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
            }

        }
    }
}
