/*
 * Sends one of seven balance-related SOAP operations (balance query, transfer, recharges, bill
 * pay, debit, discount redemption) and stores the balance, commission, outstanding value and
 * status message through ResponseString. The caller constructs it with the inputs and response key
 * names, then calls onPreExecute with the operation name. That optionally shows a progress dialog
 * and runs doInBackground, which picks the payload builder by name, wraps the payload in a SOAP
 * envelope and hands off to webServiceCalling to queue a Volley POST. The response listener parses
 * the reply and passes the raw response string to the callback, which reads the results through
 * ResponseString.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskgetBalance  {

    private Context context;
    private double amount;
    private int wallet;
    private String methodName,resString="";
    private String envelope;
    /**
     * balanceTag and discountTag are supplied by the caller, while outstandingTag is fixed to OS;
     * the ...Fetch fields hold the values read from the reply.
     */
    private String resStr,mcode,mcode1,msgtype,oprcodeFetch,balanceFetch="",amount1,discountTag,discountFetch,balanceTag,outstandingTag="OS",outstandingFetch;

    private JSONObject jsonObject;
    private callback call;
    /**
     * Controls only whether the dialog is shown; closeProgressDialog is called regardless of it.
     */
    private boolean needdialog=false;
    BasePage ba;

    /**
     * amount1 is passed unchanged to every payload builder that takes an amount; oprcodeFetch1 is
     * the operator code used by the recharge and bill pay operations.
     */
    public AsynctaskgetBalance(Context context, callback mcall, String mcode1, double amount1, int wallet1, String msgtype1, String oprcodeFetch1, String balanceTag1,String discountTag1, boolean showdialog)
    {
        this.context = context;
        this.mcode=mcode1;
        this.amount=amount1;
        this.wallet=wallet1;
        this.msgtype=msgtype1;
        this.oprcodeFetch=oprcodeFetch1;
        this.balanceTag=balanceTag1;
        this.discountTag=discountTag1;
        this.call = mcall;
        this.needdialog=showdialog;
    }

    /**
     * pMethodName must match one of the switch cases in doInBackground, since it selects both the
     * payload and how the reply is parsed.
     */
    public void onPreExecute(String pMethodName)
    {
        methodName = pMethodName;
        ba=new BasePage();
         //call showProgressDialog
        if(needdialog)
        {
            BasePage.showProgressDialog(context);
        }
        try
        {
            // Any exception thrown while building the payload is printed here and swallowed, so no
            // request is sent and no callback runs.
            doInBackground();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    protected void doInBackground() throws Exception
    {

        // Each case calls a different sRequestClass builder with only the fields that operation
        // needs; an unmatched name leaves resStr at its previous value, which is null on a fresh
        // instance.
        switch (methodName)
        {
            case "GetBalance":
                resStr = sRequestClass.getBalance("BAL");
                break;
            case "TopupTransfer":
                resStr = sRequestClass.getTopupTransfer(mcode, amount, wallet, msgtype);
                break;
            case "DTHRecharge":
                resStr = sRequestClass.getDTH(mcode, amount, msgtype,oprcodeFetch);
                break;
            case "PostPaidBillPay":
                resStr = sRequestClass.getPostpaid(mcode, amount,oprcodeFetch);
                break;
            case "MobileRecharge":
                resStr = sRequestClass.getPrepaid(mcode, amount, msgtype,oprcodeFetch);
                break;
            case "MemberDebit":
                resStr = sRequestClass.getmemberDebit(mcode, amount, msgtype,wallet);
                break;
            case "RedeemDiscount":
                resStr = sRequestClass.getRedeemDiscount(amount);
                break;

        }
        // The same name is used as the SOAP method in the envelope.
        envelope = BasePage.soapRequestdata(resStr, methodName);
        webServiceCalling();
    }

    private void webServiceCalling() throws Exception
    {
        try
        {
            String serviceUrl = CommonSettingGeSe.getURL();
            serviceUrl = serviceUrl + "service.asmx";
            StringRequest sr = new StringRequest(Request.Method.POST, serviceUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("101", response);
                    // Cancels any other pending request tagged Balance_Req once this reply
                    // arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("Balance_Req");
                    resString = response;

                    // A null or empty reply is ignored: the dialog is not closed and the callback
                    // does not run.
                    if (!(resString == null || resString.isEmpty())) {
                        try {
                            // Parses the span from the first { to the last } inclusive, which is
                            // the JSON carried inside the SOAP reply; without a { substring
                            // throws, and the generic catch shows the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);

                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            if (stcode.equals("0")) {
                                // For GetBalance, STMSG is an object holding the balance, discount
                                // and OS values; for the other operations STMSG is a message
                                // string and those values sit directly on MRRESP.
                                if (methodName.equals("GetBalance")) {
                                    JSONObject object1 = object.getJSONObject("STMSG");
                                    balanceFetch = object1.getString(balanceTag);
                                    discountFetch = object1.getString(discountTag);
                                    outstandingFetch = object1.getString(outstandingTag);
                                } else {
                                    ResponseString.setStmsg(object.getString("STMSG"));
                                    balanceFetch = object.getString(balanceTag);
                                    discountFetch = object.getString(discountTag);
                                    outstandingFetch = object.getString(outstandingTag);
                                }
                                ResponseString.setBal(balanceFetch);
                                ResponseString.setCommision(discountFetch);
                                ResponseString.setOutstanding(outstandingFetch);

                            } else {
                                // A non-zero STCODE stores only the message; no balance setters
                                // are called.
                                ResponseString.setStmsg(object.getString("STMSG"));

                            }
                            BasePage.closeProgressDialog();
                            // The callback gets the raw response, not the parsed values, and runs
                            // for both zero and non-zero codes.
                            call.run(resString);


                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "101  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, "101  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    VolleyLog.d("101", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    // ErrorChecking maps the Volley error to a message prefixed with 101.
                    BasePage.toastValidationMessage(context, BasePage.ErrorChecking(context,"101",error), R.drawable.error);
                }
            }) {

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
            int socketTimeout = Constants.connectTimeout;
            // Uses the configured connect timeout with Volley's default retries and backoff.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            sr.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(sr, "Balance_Req");
        }
        catch (Exception e)
        {
            // Failures while building or queuing the request are only logged, so an open dialog
            // stays open.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
