/*
 * Shows a form where the user picks a bank from a list fetched from a SOAP service and enters
 * branch, account number, holder name, IFSC code and account type, then submits the details to a
 * second SOAP endpoint. onCreate binds the views and calls getBankList, which posts a GetBankList
 * request through the Volley queue and attaches the result to the static adapter behind the bank
 * autocomplete. Choosing a suggestion stores the bank's name and id, which the submit handler
 * checks before posting an AMSB request with AndroidNetworking. A successful submit clears the
 * form, and back navigation depends on the pagetype extra.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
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
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.SelfBankAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfBankMaster extends BaseActivity {
    /**
     * Static, so every instance of this screen shares it; a new adapter replaces it on each bank
     * list response with STCODE "0", and the item-click handler reads the chosen bank from it.
     */
    static SelfBankAdapter dadapter;

    AutoCompleteTextView spinnerBankmaster;
    EditText BranchName,AccountNo,AccountName,IFSCCode,AccType;
    Button BtnSubmit;
    TextView tvselfbanklist;
    /**
     * Empty means no bank has been chosen; the submit handler tests this first, and a successful
     * submit resets it to empty.
     */
    String BankName = "";
    /**
     * Set only together with BankName, so the submit handler reaches the BankId == 0 comparison
     * only after a selection has set it; reset to 0L after a successful submit.
     */
    Long BankId;
    /**
     * Rebuilt from scratch on each successful bank list response, so it never mixes banks from two
     * responses.
     */
    ArrayList<SelfBankGese> bankArray;
    /**
     * Read from the launching intent, forwarded to the saved-bank list screen, and compared in
     * onBackPressed to choose where back navigation goes.
     */
    String pagetype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfbankmaster);
        // The handler is installed only when the current default is not already an
        // ExceptionHandler, so reopening this screen does not replace an existing instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        String title = getResources().getString(R.string.selfbamk);

        toolbardesign(title);

        final ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        pagetype = intent.getStringExtra("pagetype");
        spinnerBankmaster = (AutoCompleteTextView) findViewById(R.id.BankMaster);
        tvselfbanklist = (TextView) findViewById(R.id.selfbanklist);
        BranchName = (EditText) findViewById(R.id.branchName);
        AccountNo = (EditText) findViewById(R.id.AccountNo);
        AccountName = (EditText) findViewById(R.id.AccountName);
        IFSCCode = (EditText) findViewById(R.id.ifscCode);
        AccType = (EditText) findViewById(R.id.accType);
        BtnSubmit = (Button) findViewById(R.id.btnSubmit);


        // The request is asynchronous, so the autocomplete has no adapter and offers no
        // suggestions until the response arrives.
        getBankList();

        spinnerBankmaster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i is a position in the adapter's current list; the count check stops getItem
                // from being called on an empty list.
                if(dadapter.getCount() > 0)
                {
                    SelfBankGese objbean = dadapter.getItem(i);

                    BankName = objbean.getBankName();
                    BankId = objbean.getBankId();

                    // Replaces whatever the user typed with the exact name of the chosen bank, so
                    // the field matches the stored BankName and BankId.
                    spinnerBankmaster.setText(BankName);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Opens the saved-bank list and passes pagetype through unchanged.
        tvselfbanklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelfBankMaster.this, SelfBanklist.class);
                intent.putExtra("pagetype", pagetype);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order, and the first one that fails shows its message and
                // stops the submit. The account type field is never checked, so it may be sent
                // empty.
                if(BankName.equals(""))
                {
                    ToastValidationDialog(SelfBankMaster.this, getResources().getString(R.string.pleaseselectbank));
                }
                else if(BankId == 0)
                {
                    ToastValidationDialog(SelfBankMaster.this, getResources().getString(R.string.pleaseselectbank));
                }
                else if(BranchName.getText().toString().equals(""))
                {
                    ToastValidationDialog(SelfBankMaster.this, getResources().getString(R.string.pleaseenterbranchname));
                }
                else if(AccountNo.getText().toString().equals(""))
                {
                    ToastValidationDialog(SelfBankMaster.this, getResources().getString(R.string.enteraccountnum));
                }
                else if(AccountName.getText().toString().equals(""))
                {
                    ToastValidationDialog(SelfBankMaster.this, getResources().getString(R.string.enteraccountholder));
                }
                else if(IFSCCode.getText().toString().equals(""))
                {
                    ToastValidationDialog(SelfBankMaster.this, getResources().getString(R.string.enterifsc));
                }
                else
                {
                    // The dialog stays open while the request runs and is closed in the parsing,
                    // catch and error paths below.
                    BasePage.showProgressDialog(SelfBankMaster.this);
                    // User-entered text goes verbatim between the tags, and the mobile number and
                    // password come from the shared ResponseString state.
                    String Str = "<MRREQ><REQTYPE>AMSB</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><BKID>"+ BankId + "</BKID><BRNM>"+  BranchName.getText().toString()    +"</BRNM><ACNO>"+  AccountNo.getText().toString()   +"</ACNO><IFSC>"+  IFSCCode.getText().toString()   +"</IFSC><ACTP>"+  AccType.getText().toString()   +"</ACTP><ACNM>"+  AccountName.getText().toString() +"</ACNM></MRREQ>";
                    String envelope = BasePage.soapRequestdata(Str, "AddMemberSelfBank");
                    // The envelope goes as the raw body, encoded with the platform default charset
                    // because getBytes has no argument, and the tag identifies this request to the
                    // networking client.
                    AndroidNetworking.post("https://api.example/mRechargeWSA/OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(envelope.getBytes())
                            .setTag("AddMemberSelfBank")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    String data = response;
                                    String inputStr;
                                    if (!data.isEmpty())
                                    {
                                        try {
                                            // The reply is SOAP XML wrapping a JSON payload, so
                                            // everything from the first "{" to the last "}"
                                            // inclusive is kept. For example,
                                            // "<r>{\"MRRESP\":{\"STCODE\":0}}</r>" becomes the
                                            // inner JSON text. With no brace, substring throws and
                                            // the catch below handles it.
                                            inputStr = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                            JSONObject jsonObj = new JSONObject(inputStr);
                                            JSONObject jsondata = jsonObj.getJSONObject("MRRESP");
                                            // Read as an int here, and 0 marks success. getInt
                                            // throws when STCODE is missing or non-numeric, which
                                            // ends in the generic error toast.
                                            int strRESCODE = jsondata.getInt("STCODE");
                                            String strRESMSG = jsondata.getString("STMSG");
                                            if (strRESCODE == 0)
                                            {
                                                strRESMSG = jsondata.get("STMSG").toString();

                                                BasePage.toastValidationMessage(SelfBankMaster.this, strRESMSG, R.drawable.success);
                                                // Clearing BankName and BankId as well as the text
                                                // fields means the next submit needs a fresh bank
                                                // selection.
                                                spinnerBankmaster.setText("");
                                                BankName = "";
                                                BankId = 0L;
                                                BranchName.setText("");
                                                AccountNo.setText("");
                                                AccountName.setText("");
                                                IFSCCode.setText("");
                                                AccType.setText("");
                                            }
                                            else
                                            {
                                                BasePage.toastValidationMessage(SelfBankMaster.this,  strRESMSG, R.drawable.error);
                                            }
                                            // Reached for both success and failure codes, so the
                                            // dialog closes whenever parsing succeeds.
                                            BasePage.closeProgressDialog();
                                        } catch (Exception e)
                                        {
                                            // Covers a missing brace, missing MRRESP, STCODE or
                                            // STMSG keys, and malformed JSON, all with the same
                                            // generic message.
                                            BasePage.closeProgressDialog();
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }
                                @Override
                                public void onError(ANError error) {
                                    // A nonzero code means a response with a status arrived, so
                                    // its body is logged with the detail; a code of 0 logs only
                                    // the detail text.
                                    if (error.getErrorCode() != 0)
                                    {
                                        Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                                    }
                                    else
                                    {
                                        Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                                    }
                                    // The dialog is closed and the generic error shown whatever
                                    // kind of failure occurred.
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(SelfBankMaster.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                }
            }
        });
    }

    /**
     * Posts a GBL request to the general service endpoint and turns the reply into SelfBankGese
     * items (BANKID and BANKNAME) for the bank autocomplete. Errors that occur while building the
     * request are only printed.
     */
    private void getBankList()
    {
        try
        {

            String ReqStr = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><TYPE>12</TYPE></MRREQ>";
            final String envelope = BasePage.soapRequestdata(ReqStr, "GetBankList");

            StringRequest req = new StringRequest(Request.Method.POST, "https://api.example/mRechargeWSA/service.asmx",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("GetBankList", response);
                            // Cancels any other queued requests tagged GetBankList, such as one
                            // started by an earlier instance of this screen.
                            AppController.getInstance().getRequestQueue().cancelAll("GetBankList");
                            String data = response;
                            String inputStr;

                            try {
                                // Uses the same brace-based extraction as the submit handler, with
                                // the same StringIndexOutOfBounds risk when no JSON is present.
                                inputStr = data.substring(data.indexOf("{"), data.lastIndexOf("}")+1);
                                JSONObject jsonObj = new JSONObject(inputStr);
                                Log.d("jsonObject",""+jsonObj);
                                JSONObject jsondata = jsonObj.getJSONObject("MRRESP");
                                // Unlike the submit handler, STCODE is stored as a string in the
                                // shared ResponseString and compared to "0", so other code reading
                                // getStcode sees this value afterwards.
                                ResponseString.setStcode(jsondata.getString("STCODE"));
                                if(ResponseString.getStcode().equals("0"))
                                {
                                    int i;
                                    bankArray = new ArrayList<SelfBankGese>();
                                    // STMSG has three shapes: an array when several banks return,
                                    // a single object for one bank, and a plain value otherwise,
                                    // which is taken as a message and leaves the list empty.
                                    Object check = jsondata.get("STMSG");
                                    if (check instanceof JSONArray)
                                    {
                                        JSONArray jsonarrayMessage = jsondata.getJSONArray("STMSG");
                                        for (i = 0; i < jsonarrayMessage.length(); i++)
                                        {
                                            JSONObject explrObject = jsonarrayMessage.getJSONObject(i);

                                            SelfBankGese playerModel = new SelfBankGese();
                                            playerModel.setBankId(explrObject.getLong("BANKID"));
                                            playerModel.setBankName(explrObject.getString("BANKNAME"));
                                            bankArray.add(playerModel);
                                            BasePage.closeProgressDialog();
                                        }
                                    }
                                    else if (check instanceof JSONObject)
                                    {
                                        JSONObject explrObject  = jsondata.getJSONObject("STMSG");
                                        SelfBankGese playerModel = new SelfBankGese();

                                        playerModel.setBankId(explrObject.getLong("BANKID"));
                                        playerModel.setBankName(explrObject.getString("BANKNAME"));

                                        bankArray.add(playerModel);
                                        BasePage.closeProgressDialog();
                                    }
                                    else
                                    {
                                        // No banks are added here; the stored message is not
                                        // shown, and the empty list is still attached below.
                                        ResponseString.setStmsg(jsondata.getString("STMSG"));
                                        BasePage.closeProgressDialog();
                                    }


                                    BasePage.closeProgressDialog();

                                    // bankArray was assigned just above, so this branch always
                                    // runs. An empty list therefore still replaces any earlier
                                    // suggestions.
                                    if(bankArray != null)
                                    {
                                        dadapter = new SelfBankAdapter(SelfBankMaster.this, R.layout.listview_raw, bankArray);
                                        spinnerBankmaster.setAdapter(dadapter);
                                        BasePage.closeProgressDialog();
                                    }
                                }
                                else
                                {
                                    // A nonzero STCODE stores STMSG in ResponseString and shows it
                                    // as an error, and the autocomplete keeps its previous
                                    // adapter.
                                    ResponseString.setStmsg(jsondata.getString("STMSG"));
                                    BasePage.toastValidationMessage(SelfBankMaster.this,ResponseString.getStmsg(),R.drawable.error);
                                    BasePage.closeProgressDialog();
                                }
                                BasePage.closeProgressDialog();
                            }
                            catch (JSONException e)
                            {
                                // JSONException is caught first; other runtime failures such as
                                // the substring exception fall through to the next catch, which
                                // shows the same message.
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(SelfBankMaster.this, "GetBankList  Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                            }
                            catch (Exception e)
                            {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(SelfBankMaster.this, "GetBankList  Sorry for the inconvenience. \n Please Try Later",R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network-level failures end here, and BasePage.ErrorChecking turns the
                    // VolleyError into the text shown to the user.
                    VolleyLog.d("GetBankList", "Error: " + error.getMessage());
                    BasePage.closeProgressDialog();
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(SelfBankMaster.this, BasePage.ErrorChecking(SelfBankMaster.this,"GetBankList",error), R.drawable.error);
                }
            }
            ) {
                // Overridden so the body is the SOAP envelope rather than form-encoded parameters;
                // the content type below matches it.
                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType()
                {
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            int MY_SOCKET_TIMEOUT_MS = BaseActivity.connectTimeout;
            // One retry with the default backoff multiplier of 1.0 allows at most two attempts,
            // and each retry doubles the timeout. For example, a connectTimeout of 30000 ms gives
            // a second attempt of 60000 ms.
            req.setRetryPolicy(new DefaultRetryPolicy(
                    MY_SOCKET_TIMEOUT_MS,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The GetBankList tag is the one cancelAll targets in the response listener.
            AppController.getInstance().addToRequestQueue(req, "GetBankList");

        }
        catch (Exception ex)
        {
            // When the request cannot be built, it is only logged, and the autocomplete stays
            // without suggestions.
            ex.printStackTrace();
        }
    }

    /**
     * Replaces default back handling: each branch starts the target screen with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance of that screen,
     * and then finishes this one.
     */
    @Override
    public void onBackPressed()
    {

        // pagetype "aepssettlement" returns to the settlement screen, and any other value goes to
        // the home page with backpage set to "profile".
        if(pagetype.equals("aepssettlement"))
        {
            Intent intent = new Intent(SelfBankMaster.this, AEPSSettlement.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
        else
        {
            Intent intent = new Intent(SelfBankMaster.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backpage","profile");
            startActivity(intent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }

    }

    /**
     * Only calls the superclass, and pending requests are not cancelled when the screen pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

}
