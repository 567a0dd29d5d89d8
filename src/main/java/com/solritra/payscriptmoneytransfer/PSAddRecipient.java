/*
 * Reads a recipient's name, mobile, account number and IFSC, checks connectivity, and posts a
 * PS_AddBeneficiary SOAP request to DMRService.asmx for the sender mobile stored in
 * PSSessionManager. The reply's JSON is cut out of the response text and its MRRESP object is
 * read. STCODE 0 sets RESULT_OK and finishes; any other code shows STMSG. A progress dialog opens
 * before the post, and both callbacks close it.
 */
package com.solritra.payscriptmoneytransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;

import org.json.JSONObject;

/* adds a recipient to the current PS sender; PSMTSend reloads the sender on RESULT_OK */
public class PSAddRecipient extends PSBasePage {

    /**
     * These fields are bound in onCreate and read in addRecipient, so a submit relies on onCreate
     * having run.
     */
    private EditText editName, editMobile, editAcNo, editIFSC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_add_recipient);
        editName = (EditText) findViewById(R.id.recName);
        editMobile = (EditText) findViewById(R.id.recMob);
        editAcNo = (EditText) findViewById(R.id.recAcNo);
        editIFSC = (EditText) findViewById(R.id.recIFSC);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap shows the checkinternet message and sends no request.
                if (!BasePage.isInternetConnected(PSAddRecipient.this)) {
                    showErrorDialog(PSAddRecipient.this, getResources().getString(R.string.checkinternet));
                } else {
                    addRecipient();
                }
            }
        });
    }

    private void addRecipient() {
        // If no sender mobile is stored in the session, an empty string is sent in its place.
        String senderMob = new PSSessionManager(this).getString(PSSessionManager.PREFS_Sender_Mob_No_KEY, "");
        // The field text goes into the request exactly as typed.
        String request = sRequestClass.getPSBeneficiaryDetail("PSAB", senderMob, editName.getText().toString(), editMobile.getText().toString(),
                editAcNo.getText().toString(), editIFSC.getText().toString(), 0, 0);
        String data = BasePage.soapRequestdata(request, "PS_AddBeneficiary");
        BasePage.showProgressDialog(this);
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml").addByteBody(data.getBytes())
                .setTag("PS_AddBeneficiary")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            // Keeps the text from the first '{' through the last '}' so that JSON
                            // wrapped in other markup still parses. If the reply has no braces,
                            // substring(-1, 0) throws and the catch below handles it.
                            JSONObject objCResp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            if (objCResp.getInt("STCODE") == 0) {
                                // The result is set before finish so that the calling activity
                                // receives RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showErrorDialog(PSAddRecipient.this, objCResp.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, including a missing MRRESP or STCODE key, shows
                            // the generic common_error text.
                            showErrorDialog(PSAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The dialog is closed here too, so it is dismissed on both the success
                        // and the error path.
                        BasePage.closeProgressDialog();
                        showErrorDialog(PSAddRecipient.this, getResources().getString(R.string.common_error));
                    }
                });
    }
}
