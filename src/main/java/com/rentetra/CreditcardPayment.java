/*
 * Collects credit-card payment details, checks them, and runs a two-step payment against a remote
 * SOAP service. A valid click wraps the form in a PSCCT request. A success reply carries a REQID,
 * which opens a one-time-code dialog. Submitting that code sends a PSCCTU request with the same
 * REQID and the form fields read again at that moment. PaymentID and dialog_operator are shared
 * between the two steps: the first step sets them, and the second step and its reply handler use
 * them. Replies are plain strings with JSON embedded, and STCODE 0 marks success in both steps.
 */
package com.rentetra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class CreditcardPayment extends BaseActivity {

    Button btnpayment;
    Spinner sppayment_option;
    EditText edtcardno, edtmobno, edtchn, edtremarks, edtamount, edt_payee;
    /**
     * Maps each payment-option label shown in the spinner to its ID from a parallel resource
     * array. It is filled once in onCreate and read on every payment click.
     */
    HashMap<String, String> detailStatus;
    /**
     * Set on each valid payment click from the spinner choice. Get_TransactionUpate reuses it, so
     * both requests carry the same option ID.
     */
    String PaymentID;
    /**
     * Holds the most recently built code dialog so the update reply handler can dismiss it. Each
     * call to otp_dialog replaces it.
     */
    Dialog dialog_operator;
    String otp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditcard_payment);

        // The crash handler is installed only when the current default is not already an
        // ExceptionHandler. This keeps an existing one in place instead of replacing it each time
        // the screen is created.
        Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(originalHandler instanceof ExceptionHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        toolbardesign(getResources().getString(R.string.pscreditcard));
        ImageView icon = (ImageView) findViewById(R.id.back);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnpayment=(Button)findViewById(R.id.btn_payment);
        sppayment_option=(Spinner)findViewById(R.id.sp_paymentOption);
       
        edtcardno=(EditText)findViewById(R.id.edt_ccnumber);
        edtmobno=(EditText)findViewById(R.id.edt_mobno);
        edtchn=(EditText)findViewById(R.id.edt_chn);
        edtremarks=(EditText)findViewById(R.id.edt_remarks);
        edtamount=(EditText)findViewById(R.id.edt_amount);
        edt_payee=(EditText)findViewById(R.id.edt_payee);

        // The two arrays are parallel: label i pairs with ID i. The loop runs over the label
        // array's length, so the ID array must be at least that long or the loop throws. A
        // repeated label keeps the ID of its last occurrence.
        String[] operatorStatus = getResources().getStringArray(R.array.creditcardstatusOption);
        String[] operatorStatusID = getResources().getStringArray(R.array.creditcardstatusID);
        detailStatus = new HashMap<String, String>();
        ArrayList<String> rtypes = null;
        rtypes = new ArrayList<String>(Arrays.asList(operatorStatus));

        for (int i = 0; i < operatorStatus.length; i++) {
            detailStatus.put(operatorStatus[i], operatorStatusID[i]);
        }

        final SpinnerAdapter statusAdapter = new SpinnerAdapter(this,
                R.layout.listview_raw, R.id.desc, rtypes);
        sppayment_option.setAdapter(statusAdapter);

        btnpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Checks run in this order, and the first empty field shows its message and
                    // stops the click. Remarks is the only field allowed to be empty. Only zero
                    // length is rejected, so a field holding just spaces passes.
                    if(edtcardno.getText().toString().length() == 0){
                        ToastValidationDialog(CreditcardPayment.this,getResources().getString(R.string.plsentercradno));
                    }
                    else if (edtchn.getText().toString().isEmpty()) {
                        ToastValidationDialog(CreditcardPayment.this, getResources().getString(R.string.plsentercradholdername));
                    }
                    else if(edtmobno.getText().toString().length() == 0){
                            ToastValidationDialog(CreditcardPayment.this,getResources().getString(R.string.plsentermobileno));
                    }
                    else if(edtamount.getText().toString().length() == 0){
                        ToastValidationDialog(CreditcardPayment.this,getResources().getString(R.string.plsenteramount));
                    }
                    else if (edt_payee.getText().toString().isEmpty()) {
                        ToastValidationDialog(CreditcardPayment.this, getResources().getString(R.string.plsenterpayeename));
                    }
                    else {
                        String operatorSelection =  sppayment_option.getSelectedItem().toString();
                        // Yields null if the selected label has no entry in the map. That null is
                        // then concatenated into the request as the text "null".
                        PaymentID =  detailStatus.get(operatorSelection);

                        BasePage.showProgressDialog(CreditcardPayment.this);
                        // Combines the stored login mobile number and password from ResponseString
                        // with the raw text of each form field. An empty remarks field becomes an
                        // empty REMARKS element.
                        String xmlstring = "<MRREQ><REQTYPE>PSCCT</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><CCN>" + edtcardno.getText().toString() + "</CCN><CHN>" + edtchn.getText().toString() + "</CHN><CUMOB>" + edtmobno.getText().toString() + "</CUMOB><PN>" + PaymentID + "</PN><AMT>" + edtamount.getText().toString() + "</AMT><REMARKS>" + edtremarks.getText().toString() + "</REMARKS><PYENM>" + edt_payee.getText().toString() + "</PYENM></MRREQ>";

                        // Wraps the XML in a SOAP envelope for the PSCC_Transaction operation
                        // before it is posted as the raw request body.
                        String MRREQ = BasePage.soapRequestdata(xmlstring, "PSCC_Transaction");
                        String url = "https://payments.example/mRechargeWSA/OtherService.asmx";

                        AndroidNetworking.post(url)
                                .setContentType("application/soap+xml")
                                .addByteBody(MRREQ.getBytes())
                                .setTag("PSCC_Transaction")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (response.isEmpty()) {

                                        } else {
                                            try {

                                                // The reply may surround the JSON with other text.
                                                // Cutting from the first '{' through the last '}'
                                                // keeps just the JSON object, e.g.
                                                // "<x>{"MRRESP":{...}}</x>" becomes
                                                // "{"MRRESP":{...}}". If there is no '{', indexOf
                                                // gives -1 and substring throws, which lands in the
                                                // catch below.
                                                String postresponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject jsonObject = new JSONObject(postresponse);
                                                JSONObject mrespObject = jsonObject.getJSONObject("MRRESP");
                                                int stCode = mrespObject.getInt("STCODE");
                                                // STCODE 0 means the server accepted the request.
                                                // Any other code shows the server's STMSG as an
                                                // error, and no code dialog opens.
                                                if (stCode == 0) {
                                                    String stMsg = mrespObject.getString("STMSG");
                                                    String reqID = mrespObject.getString("REQID");
                                                    // The server's REQID is passed to the dialog so the
                                                    // later update request refers to this same
                                                    // transaction.
                                                    otp_dialog(reqID);
                                                } else {
                                                    String stMsg = mrespObject.getString("STMSG");
                                                    BasePage.toastValidationMessage(CreditcardPayment.this, stMsg, R.drawable.error);
                                                }
                                                // The progress dialog is closed after both branches.
                                                // The catch closes it too when parsing or a missing
                                                // key throws.
                                                BasePage.closeProgressDialog();
                                            } catch (Exception ae) {
                                                BasePage.closeProgressDialog();
                                                ae.printStackTrace();
                                                BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        // handle error
                                        if (error.getErrorCode() != 0) {
                                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                        } else {
                                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                                        }
                                        BasePage.closeProgressDialog();
                                        BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                });
                    }
            }
        });

    }

    /**
     * Builds a new cancelable dialog for each accepted request. ridd is captured by the submit
     * listener, so every submit from this dialog sends the same request ID. The dialog stays open
     * after a failed update, which lets the user enter the code again.
     */
    private void otp_dialog(final String ridd) {

        dialog_operator = new Dialog(CreditcardPayment.this,
                R.style.DialogSlideAnim);
        // Both branches make the window background transparent; the API 19+ branch only adds an
        // explicit null check on the window.
        if (Build.VERSION.SDK_INT >= 19) {
            Objects.requireNonNull(dialog_operator.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog_operator.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature must be called before setContentView, otherwise Android throws at
        // runtime.
        dialog_operator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_operator.setContentView(R.layout.otp_layout);
        dialog_operator.setCancelable(true);
        final EditText edtopt=(EditText)dialog_operator.findViewById(R.id.edt_otp);
        Button btnsubmit =(Button)dialog_operator.findViewById(R.id.btn_submit);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read when the button is tapped. An empty entry shows a prompt, and
                // any non-empty text is sent as is.
                String otp = edtopt.getText().toString();
                if (edtopt.getText().toString().length() == 0) {
                    ToastValidationDialog(CreditcardPayment.this, getResources().getString(R.string.plsenterotp));
                } else {
                    Get_TransactionUpate(otp,ridd);
                }
            }
        });

        dialog_operator.show();

    }

    /**
     * Sends the PSCCTU update with the entered code and the REQID from the first reply. The card,
     * holder, mobile, amount and remarks values come from the fields as they are now, not as they
     * were at the first click.
     */
    private void Get_TransactionUpate(String otp,String rid){

        showProgressDialog(CreditcardPayment.this);
        // PaymentID still holds the option chosen at the first click, even if the spinner has
        // changed since then.
        String xmlstring = "<MRREQ><REQTYPE>PSCCTU</REQTYPE><MOBILENO>"+ ResponseString.getMobno() +"</MOBILENO><SMSPWD>"+ ResponseString.getSmspwd() +"</SMSPWD><CCN>"+ edtcardno.getText().toString() +"</CCN><CHN>" + edtchn.getText().toString() + "</CHN><CUMOB>"+ edtmobno.getText().toString() +"</CUMOB><PN>" + PaymentID + "</PN><REQID>"+rid+"</REQID><AMT>" + edtamount.getText().toString() + "</AMT><REMARKS>"+ edtremarks.getText().toString() +"</REMARKS><OTP>"+ otp +"</OTP></MRREQ>";

        String MRREQ = BasePage.soapRequestdata(xmlstring,"PSCC_TransactionUpdate");
        String url = "https://payments.example/mRechargeWSA/OtherService.asmx";

        AndroidNetworking.post(url)
                .setContentType("application/soap+xml")
                .addByteBody(MRREQ.getBytes())
                .setTag("PSCC_TransactionUpdate")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (response.isEmpty()) {

                        } else {
                            try {

                                // The same first-'{' to last-'}' extraction as the first step. A
                                // reply without braces throws and shows the generic error.
                                String postresponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(postresponse);
                                JSONObject mrespObject = jsonObject.getJSONObject("MRRESP");
                                int stCode = mrespObject.getInt("STCODE");
                                // On success the dialog is dismissed and the form is reset for a
                                // new payment. On any other code the dialog stays open and the
                                // server message is shown.
                                if (stCode == 0)
                                {
                                    String stMsg = mrespObject.getString("STMSG");
                                    BasePage.toastValidationMessage(CreditcardPayment.this, stMsg, R.drawable.success);
                                   dialog_operator.dismiss();
                                    edtcardno.setText("");
                                    edtmobno.setText("");
                                    edtchn.setText("");
                                    edtremarks.setText("");
                                    edtamount.setText("");
                                    // Resets the spinner to its first option. PaymentID is looked
                                    // up again on the next payment click.
                                    sppayment_option.setSelection(0);
                                }
                                else {
                                    String stMsg = mrespObject.getString("STMSG");
                                    BasePage.toastValidationMessage(CreditcardPayment.this, stMsg, R.drawable.error);
                                }
                                BasePage.closeProgressDialog();

                            } catch (Exception ae) {
                                BasePage.closeProgressDialog();
                                ae.printStackTrace();
                                BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        if (error.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        BasePage.toastValidationMessage(CreditcardPayment.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                });
    }
    @Override
    public void onBackPressed() {
        Intent intent = new  Intent(CreditcardPayment.this, HomePage.class);
        intent.putExtra("backpage","home");
        startActivity(intent);
        // Must come right after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
