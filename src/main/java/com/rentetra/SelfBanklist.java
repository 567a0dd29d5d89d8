/*
 * Shows the member's saved own bank accounts in a vertical list. After a connectivity check it
 * posts a GSBL request through Volley and turns the MRRESP reply into SelfBankGese rows for a
 * SelfMemberBankAdapter. The reply is parsed like the add-bank screen's: the text between the
 * first "{" and the last "}" is read as JSON, and STCODE "0" means success. Back returns to
 * SelfBankMaster with the pagetype this screen was started with.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.SelfMemberBankAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only list screen reached from SelfBankMaster; it keeps the fetched rows and their adapter
 * as fields, replacing them each time a successful reply arrives.
 */
public class SelfBanklist extends BaseActivity {

    RecyclerView rvbanklist;
    ArrayList<SelfBankGese> selfbankArray;
    SelfMemberBankAdapter selfMemberBankAdapter;
    ImageView backarrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfbanklist);
        // Installs the crash handler only if the current default handler is not already one, so
        // repeated screens keep the same handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        getSupportActionBar();
        String title = getResources().getString(R.string.selfbamklist);
        toolbardesign(title);


        final ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rvbanklist = (RecyclerView) findViewById(R.id.bankList_lv);
        // Fetches the list as soon as the RecyclerView is found; nothing is shown until the reply
        // arrives.
        getSelfBankList();
    }

    private void getSelfBankList()
    {
        // Without a connection only a toast is shown; no dialog is opened and no request is sent.
        if (!BasePage.isInternetConnected(SelfBanklist.this))
        {
            BasePage.toastValidationMessage(SelfBanklist.this, getResources().getString(R.string.checkinternet),R.drawable.error);
        }
        else
        {
            try
            {
                // Opened before the request is built; the response handlers, the error handler and
                // the catch at the end all close it.
                BasePage.showProgressDialog(SelfBanklist.this);
                // GSBL request carries only the stored mobile number and password.
                String ReqStr = "<MRREQ><REQTYPE>GSBL</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
                final String envelope = BasePage.soapRequestdata(ReqStr, "GetMemberSelfBank");

                StringRequest req = new StringRequest(Request.Method.POST, "https://api.example/mRechargeWSA/OtherService.asmx",
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.d("GetMemberSelfBank", response);
                                // Cancels other queued requests under the tag used when this one
                                // was added below, so a duplicate fetch is dropped once a reply
                                // arrives.
                                AppController.getInstance().getRequestQueue().cancelAll("getMemberSelfBank");
                                String data = response;
                                String inputStr;

                                try {
                                    inputStr = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(inputStr);
                                    Log.d("jsonObject", "" + jsonObj);
                                    JSONObject jsondata = jsonObj.getJSONObject("MRRESP");
                                    // Status code is stored as a string in the shared
                                    // ResponseString holder and compared with "0".
                                    ResponseString.setStcode(jsondata.getString("STCODE"));
                                    if (ResponseString.getStcode().equals("0")) {
                                        int i;
                                        selfbankArray = new ArrayList<SelfBankGese>();
                                        // STMSG is an array for several accounts, a single object
                                        // for one account, or a plain value carrying a message
                                        // when there is nothing to list.
                                        Object check = jsondata.get("STMSG");
                                        if (check instanceof JSONArray) {
                                            JSONArray jsonarrayMessage = jsondata.getJSONArray("STMSG");
                                            for (i = 0; i < jsonarrayMessage.length(); i++) {
                                                // Each entry must have BNM, BRNM, ACNO, ACNM, IFSC
                                                // and ACTY; a missing key throws a JSONException,
                                                // and the catch below shows the error toast instead
                                                // of the list.
                                                JSONObject explrObject = jsonarrayMessage.getJSONObject(i);
                                                SelfBankGese playerModel = new SelfBankGese();
                                                playerModel.setBankName(explrObject.getString("BNM"));
                                                playerModel.setBranchName(explrObject.getString("BRNM"));
                                                playerModel.setAccountNo(explrObject.getString("ACNO"));
                                                playerModel.setAccoutHoldName(explrObject.getString("ACNM"));
                                                playerModel.setIFSCode(explrObject.getString("IFSC"));
                                                playerModel.setAccoutType(explrObject.getString("ACTY"));
                                                selfbankArray.add(playerModel);
                                                BasePage.closeProgressDialog();
                                            }
                                        } else if (check instanceof JSONObject) {
                                            JSONObject explrObject = jsondata.getJSONObject("STMSG");
                                            SelfBankGese playerModel = new SelfBankGese();
                                            playerModel.setBankName(explrObject.getString("BNM"));
                                            playerModel.setBranchName(explrObject.getString("BRNM"));
                                            playerModel.setAccoutHoldName(explrObject.getString("ACNM"));
                                            playerModel.setAccountNo(explrObject.getString("ACNO"));
                                            playerModel.setIFSCode(explrObject.getString("IFSC"));
                                            playerModel.setAccoutType(explrObject.getString("ACTY"));
                                            selfbankArray.add(playerModel);
                                        } else {
                                            // In the message case the list stays empty and an
                                            // empty adapter is still attached below.
                                            ResponseString.setStmsg(jsondata.getString("STMSG"));

                                        }


                                    // selfbankArray was created in this branch, so after a status
                                    // "0" reply a new adapter is always attached.
                                    if (selfbankArray != null) {
                                        // Builds the adapter with the selfbank_list row layout,
                                        // then sets a vertical linear layout manager and the
                                        // default item animator on every successful reply.
                                        selfMemberBankAdapter = new SelfMemberBankAdapter(SelfBanklist.this,
                                                selfbankArray, R.layout.selfbank_list);
                                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SelfBanklist.this);
                                        rvbanklist.setLayoutManager(layoutManager);
                                        rvbanklist.setItemAnimator(new DefaultItemAnimator());
                                        rvbanklist.setAdapter(selfMemberBankAdapter);
                                    }

                                } else {
                                    // For a non-zero status the server's STMSG is saved and shown
                                    // as an error toast.
                                    ResponseString.setStmsg(jsondata.getString("STMSG"));
                                    BasePage.toastValidationMessage(SelfBanklist.this, ResponseString.getStmsg(), R.drawable.error);
                                }
                                // Closes the dialog after either branch.
                                BasePage.closeProgressDialog();

                                } catch (JSONException e) {
                                    // A JSON error and any other exception close the dialog and
                                    // show the same fixed message naming the request.
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(SelfBanklist.this, "GetMemberSelfBank  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                    BasePage.closeProgressDialog();
                                } catch (Exception e) {
                                    BasePage.closeProgressDialog();
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(SelfBanklist.this, "GetMemberSelfBank  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("GetMemberSelfBank", "Error: " + error.getMessage());
                        BasePage.closeProgressDialog();
                        // The toast text is built by BasePage.ErrorChecking from the Volley error.
                        BasePage.toastValidationMessage(SelfBanklist.this, BasePage.ErrorChecking(SelfBanklist.this, "GetMemberSelfBank", error), R.drawable.error);
                    }
                }
                ) {
                    // Sends the envelope as the POST body; the content type override below marks
                    // it as SOAP 1.2.
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return envelope.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };

                // Adding request to request queue
                int MY_SOCKET_TIMEOUT_MS = BaseActivity.connectTimeout;
                // Uses the shared connect timeout, one retry and the default backoff multiplier,
                // the same policy as the bank-list request on the add screen.
                req.setRetryPolicy(new DefaultRetryPolicy(
                        MY_SOCKET_TIMEOUT_MS,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Queued under the tag that the response handler cancels.
                AppController.getInstance().addToRequestQueue(req, "getMemberSelfBank");

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Closes the dialog opened at the start of the try when building or queuing the
                // request fails.
                closeProgressDialog();
            }


        }
    }

    /**
     * Restarts SelfBankMaster with this screen's pagetype and CLEAR_TOP. When that screen is below
     * this one in the task, the stack unwinds to it, which also removes this screen; super is not
     * called and finish is not called here.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = getIntent();
        String pagetype = intent.getStringExtra("pagetype");
        Intent intentPr = new Intent(SelfBanklist.this, SelfBankMaster.class);
        intentPr.putExtra("pagetype", pagetype);
        intentPr.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentPr);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
