/*
 * Collects a customer's mobile number, name, address, amount, pin code and purpose, checks them
 * locally, then runs a two-step OTP exchange with a SOAP service. getsendotp posts the form with
 * the agent's credentials from ResponseString and, on success, opens a dialog for the OTP. That
 * dialog's submit passes the same values plus the two references from the first reply to
 * getVerifyotp. A successful verification opens UPIQuickDhan_Activity with the returned QR image
 * and clears the form. Both replies are read by cutting a JSON object out of the response text and
 * checking MRRESP.STCODE, where 0 means success.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Objects;

import org.json.JSONObject;

public class QuickDhan_Activity extends BaseActivity {

    /**
     * OTP entry dialog, created anew on each successful send-OTP reply; the field is overwritten
     * each time and is what the cancel button dismisses.
     */
    Dialog dialog_main_submenu;
    /**
     * Form inputs read by the validation chain and by getsendotp, and emptied after a successful
     * verification.
     */
    EditText et_custmobno,et_custname,et_custaddress,et_amount,et_custpin,et_purpose;
    Button btnsubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they would find no
        // views.
        this.setContentView(R.layout.quickdhan_activity);

        toolbardesign(getResources().getString(R.string.quickdhan));
        ImageView back = (ImageView) findViewById(R.id.back);

        // The toolbar arrow delegates to onBackPressed, so it takes the same HomePage route as the
        // system back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QuickDhan_Activity.this.onBackPressed();
            }
        });

        et_custmobno = findViewById(R.id.et_custmobno);
        et_custname = findViewById(R.id.et_custname);
        et_custaddress = findViewById(R.id.et_custaddress);
        et_amount = findViewById(R.id.et_amount);;
        et_custpin = findViewById(R.id.et_custpin);;
        et_purpose= findViewById(R.id.et_purpose);
        btnsubmit = findViewById(R.id.btnsubmit);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view ) {

            // The amount is parsed once so the amount checks below can compare it; an empty or
            // unparsable entry becomes 0, e.g. "abc" or "1,000" gives 0 while "12.5" gives 12.5.
            double amt = 0;
            try {
                amt = !et_amount.getText().toString().isEmpty() ? Double.parseDouble(et_amount.getText().toString()) : 0;
            } catch (NumberFormatException nfe) {
                amt = 0;
            }

            // The checks run in a fixed order and stop at the first failure, so one tap shows at
            // most one message and the request is sent only when every field passes.
            if(et_custmobno.getText().toString().isEmpty())
            {
                toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                et_custmobno.requestFocus(0);
            }
            else if(et_custmobno.getText().toString().length() !=10)
            {
                // Only the character count is compared: "98765" is rejected, while any ten
                // characters pass.
                toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
            }
            else if(et_amount.getText().toString().isEmpty())
            {
                toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
            }
            else if (amt <= 0)
            {
                // Reached only when the amount field is non-empty, so this catches values such as
                // "0" and "-5", and text that failed to parse and was set to 0.
                toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
            }
            else if(et_custname.getText().toString().isEmpty())
            {
                toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsentercustname), R.drawable.error);
            }
            else if(et_custaddress.getText().toString().isEmpty())
            {
                toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
            }
           else if(et_custpin.getText().toString().isEmpty())
            {
                toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsenterpincode), R.drawable.error);
            }
           else if(et_purpose.getText().toString().isEmpty())
            {
                toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsenterpurpose), R.drawable.error);
            }
            else
            {
                getsendotp();
            }
        }
    });






    }

    /**
     * The six values are read once here and captured by the OTP dialog's listener, so edits made
     * to the form after the OTP is sent do not reach the verify request.
     */
    private void getsendotp() {

        String custmobile = et_custmobno.getText().toString();
        String custname = et_custname.getText().toString();
        String amount = et_amount.getText().toString();
        String address = et_custaddress.getText().toString();
        String pincode = et_custpin.getText().toString();
        String purpose = et_purpose.getText().toString();

        try
    {
        // When offline only a toast is shown; no progress dialog has been opened yet, so there is
        // nothing to close.
        if (!isInternetConnected(QuickDhan_Activity.this)) {
            BasePage.toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.checkinternet), R.drawable.error);

        } else {
            BasePage.showProgressDialog(QuickDhan_Activity.this);
            String url = "https://recharge-gateway.example/mRechargeWSA/OtherService.asmx";
            // The operation name goes both to soapRequestdata and to setTag, which lets
            // AndroidNetworking identify or cancel this request by tag.
            String str2 = "PSQD_SendOTP";

            // REQTYPE PSQDSO marks the send-OTP call; the agent's MOBILENO and SMSPWD come first,
            // then the customer values under CMNO, CNM, AMT, CADD, CPC and PRP, inserted exactly
            // as typed.
            String str3 = "<MRREQ><REQTYPE>PSQDSO</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                    + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                    + "</SMSPWD><CMNO>" + custmobile
                    + "</CMNO><CNM>" + custname
                    + "</CNM><AMT>" + amount
                    + "</AMT><CADD>" + address
                    + "</CADD><CPC>" + pincode
                    + "</CPC><PRP>" + purpose +

                    "</PRP></MRREQ>";

            String CreateRequest = soapRequestdata(str3, str2);


            // The envelope is posted as raw bytes with the SOAP 1.2 content type; getBytes uses
            // the platform default charset, and the reply arrives as a string in the listener.
            AndroidNetworking.post(url)
                    .setContentType("application/soap+xml")
                    .addByteBody(CreateRequest.getBytes())
                    .setTag(str2)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String Response) {

                            if (!Response.isEmpty()) {
                                closeProgressDialog();
                                try {
                                    // The SOAP response carries a JSON payload between the outer braces
                                    String xml = Response.substring(Response.indexOf("{"), Response.lastIndexOf("}") + 1);
                                    JSONObject xmlResponse = new JSONObject(xml);
                                    // A missing MRRESP object or STCODE key makes these getters
                                    // throw JSONException, which is handled by the same catch.
                                    JSONObject obj = xmlResponse.getJSONObject("MRRESP");
                                    int STCode = obj.getInt("STCODE");
                                    obj.getString("STMSG");

                                    closeProgressDialog();
                                    if (STCode == 0) {

                                        // These two references tie the later verify call to this
                                        // OTP; they are final so the dialog's listener can capture
                                        // them.
                                        final String refno = obj.getString("MTREFNO");
                                        final String operrefId = obj.getString("OTPREFID");

                                        dialog_main_submenu = new Dialog(
                                                QuickDhan_Activity.this);
                                        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be
                                        // requested before setContentView or Android throws.
                                        dialog_main_submenu.requestWindowFeature(1);
                                        dialog_main_submenu.setContentView(R.layout.otp_layout_quickdhan);
                                        // A ColorDrawable of 0 is fully transparent, so only the
                                        // dialog layout's own background shows; a null window
                                        // would throw here and be caught below.
                                        Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                                        final EditText et_otp = (EditText) dialog_main_submenu
                                                .findViewById(R.id.et_otp);
                                        Button btncancel_otp = (Button) dialog_main_submenu
                                                .findViewById(R.id.btncancel);

                                        // This local button shadows the activity's btnsubmit field
                                        // and refers to the dialog's own submit.
                                        Button btnsubmit = (Button) dialog_main_submenu
                                                .findViewById(R.id.btnsubmit);

                                        btnsubmit.setOnClickListener(new View.OnClickListener() {

                                            public void onClick(View paramAnonymousView) {

                                                String str1 = et_otp.getText().toString();

                                                // An empty OTP keeps the user in the dialog; this
                                                // listener does not dismiss the dialog when it calls
                                                // getVerifyotp.
                                                if (et_otp.getText().toString().isEmpty()) {
                                                    BasePage.toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.plsenterotp), R.drawable.error);
                                                    et_otp.requestFocus(0);
                                                } else {

                                                    getVerifyotp(custmobile, custname, amount, address, pincode, purpose,refno, operrefId, str1);

                                                }
                                            }

                                        });

                                        btncancel_otp.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog_main_submenu.dismiss();

                                            }
                                        });

                                        // With cancelable off, back presses and outside touches
                                        // leave the dialog open, so the cancel button is the way
                                        // out.
                                        dialog_main_submenu.setCancelable(false);
                                        dialog_main_submenu.show();
                                    } else {
                                        closeProgressDialog();
                                        // Any non-zero STCODE shows the server's STMSG text.
                                        BasePage.toastValidationMessage(QuickDhan_Activity.this, obj.getString("STMSG"), R.drawable.error);
                                    }

                                    closeProgressDialog();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    BasePage.toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    closeProgressDialog();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            closeProgressDialog();
                            // Network and HTTP failures show the ANError's toString text rather
                            // than a fixed resource message.
                            BasePage.toastValidationMessage(QuickDhan_Activity.this, anError.toString(), R.drawable.error);

                        }
                    });

        }
    }catch (Exception ee) {
        // Catches exceptions raised while building or posting the request, after the progress
        // dialog may already be showing.
        closeProgressDialog();
        ee.printStackTrace();
    }
    }

    /**
     * Sends the same customer values again with the MTREFNO, OTPREFID and entered OTP; str1 is the
     * OTP, and the argument order must match the call in the dialog listener.
     */
    private void getVerifyotp(final String custnmobile, final String custname, String amount, String address, String pincode, String purpose,String refno, String operrefId, String str1) {

        try
        {
            if (!isInternetConnected(QuickDhan_Activity.this)) {
                BasePage.toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.checkinternet), R.drawable.error);

            } else {
                BasePage.showProgressDialog(QuickDhan_Activity.this);
                String url = "https://recharge-gateway.example/mRechargeWSA/OtherService.asmx";
                String str2 = "PSQD_VerifyOTP";

                // REQTYPE PSQDVO marks verification; the body repeats the send-OTP fields in the
                // same order and then appends the two references and the OTP.
                String str3 = "<MRREQ><REQTYPE>PSQDVO</REQTYPE><MOBILENO>" + ResponseString.getMobno()
                        + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd()
                        + "</SMSPWD><CMNO>" + custnmobile
                        + "</CMNO><CNM>" + custname
                        + "</CNM><AMT>" + amount
                        + "</AMT><CADD>" + address
                        + "</CADD><CPC>" + pincode
                        + "</CPC><PRP>" + purpose+
                             "</PRP><MTREFNO>"+refno+"</MTREFNO><OTPREFID>"+operrefId+"</OTPREFID><OTP>"+str1+"</OTP></MRREQ>";

                String CreateRequest = soapRequestdata(str3, str2);


                AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(CreateRequest.getBytes())
                        .setTag(str2)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onResponse(String Response) {

                                if (!Response.isEmpty()) {
                                    closeProgressDialog();
                                    try {
                                        // Uses the same brace-based extraction as the send step,
                                        // so a reply without braces throws and is reported through
                                        // the catch.
                                        String xml = Response.substring(Response.indexOf("{"), Response.lastIndexOf("}") + 1);

                                        JSONObject xmlResponse = new JSONObject(xml);
                                        JSONObject obj = xmlResponse.getJSONObject("MRRESP");
                                        int STCode = obj.getInt("STCODE");
                                        obj.getString("STMSG");
                                        closeProgressDialog();

                                        if (STCode == 0) {

                                            // The QRLNK value is discarded, but getString still
                                            // throws if the key is absent, so a success reply
                                            // without it is treated as an error.
                                            obj.getString("QRLNK");
                                            String qrimg = obj.getString("QRIMG");

                                            // The QR image string is handed over under the extra
                                            // key "qrimage", which UPIQuickDhan_Activity must read
                                            // by that name.
                                            Intent imgintent = new Intent(QuickDhan_Activity.this, UPIQuickDhan_Activity.class);
                                            imgintent.putExtra("qrimage", qrimg);
                                            startActivity(imgintent);

                                            // The form is emptied after the QR screen is started,
                                            // so coming back shows a blank form ready for a new
                                            // customer.
                                            et_custmobno.setText("");
                                            et_custname.setText("");
                                            et_custaddress.setText("");
                                            et_amount.setText("");
                                            et_custpin.setText("");
                                            et_purpose.setText("");

                                        } else {

                                            // On failure the entered values stay in place, so the
                                            // user can retry without typing them again.
                                            BasePage.toastValidationMessage(QuickDhan_Activity.this, obj.getString("STMSG"), R.drawable.error);

                                        }
                                        closeProgressDialog();

                                    } catch (Exception e) {


                                        e.printStackTrace();
                                        toastValidationMessage(QuickDhan_Activity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        closeProgressDialog();
                                    }
                                }
                            }


                            @Override
                            public void onError(ANError anError) {

                                closeProgressDialog();
                                toastValidationMessage(QuickDhan_Activity.this, anError.toString(), R.drawable.error);

                            }
                        });
            }
        }
        catch (Exception ee){



            ee.printStackTrace();
            closeProgressDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing HomePage instead of
        // stacking a new one on top, and the "backpage" extra tells HomePage where the user came
        // from.
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        this.startActivity(i);
        // The slide animation is set after startActivity, as overridePendingTransition requires,
        // and finish then takes this screen off the stack.
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
