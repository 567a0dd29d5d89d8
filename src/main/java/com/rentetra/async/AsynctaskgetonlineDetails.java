/*
 * Requests online payment details from a SOAP service through Volley. The constructor stores the
 * customer values and the names of the JSON keys to read into mostly static fields. onPreExecute
 * shows a progress dialog and calls doInBackground directly, which builds the request string,
 * wraps it as a SOAP envelope and queues a POST. On a response with STCODE "0", the named keys are
 * copied from MRRESP into static *Fetch fields and the transaction id into ResponseString.
 * Otherwise, STMSG is toasted. Because nearly all state is static, a second instance overwrites
 * the tags and results of the first.
 */
package com.rentetra.async;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.rentetra.Interfaces.onlinecallback;
import com.rentetra.R;

import java.util.HashMap;

import org.json.JSONObject;

public class AsynctaskgetonlineDetails {
    onlinecallback ocb;
    double amountFetch;
    /**
     * The *Tag fields name the keys looked up inside MRRESP, and the matching *Fetch fields
     * receive the values read under those keys.
     */
    public static String keyTag, hashTag, txnidTag, saltTag;
    public static String productInfoTag, sproviderTag, surlTag, furlTag, curlTag, merchantIdTag;
    public static String keyFetch, hashFetch, txnidFetch, saltFetch;
    public static String productInfoFetch, sproviderFetch, surlFetch, furlFetch, curlFetch, merchantIdFetch;
    public static String methodName, resString, resStr;
    public static String custMobFetch, msgtypeFetch, oprcodeFetch;
    private Context context;
    public static String envelope;
    JSONObject jsonObject, object;
    BasePage ba;
    Object objectType;
    HashMap<String, String> parameter;

    public AsynctaskgetonlineDetails(Context context2, onlinecallback ocb, String cusotmerMobileFetch, double amountFetch
            , String msgtypeFetch, String oprcodeFetch, String keyTag, String merchantIdTag, String saltTag, String txnidTag, String hashTag
            , String productInfoTag, String sproviderTag, String surlTag, String furlTag, String curlTag) {
        this.context = context2;
        this.ocb = ocb;
        AsynctaskgetonlineDetails.custMobFetch = cusotmerMobileFetch;
        this.amountFetch = amountFetch;
        AsynctaskgetonlineDetails.msgtypeFetch = msgtypeFetch;
        AsynctaskgetonlineDetails.oprcodeFetch = oprcodeFetch;
        AsynctaskgetonlineDetails.keyTag = keyTag;
        AsynctaskgetonlineDetails.txnidTag = txnidTag;
        AsynctaskgetonlineDetails.hashTag = hashTag;
        AsynctaskgetonlineDetails.productInfoTag = productInfoTag;
        AsynctaskgetonlineDetails.sproviderTag = sproviderTag;
        AsynctaskgetonlineDetails.surlTag = surlTag;
        AsynctaskgetonlineDetails.furlTag = furlTag;
        AsynctaskgetonlineDetails.curlTag = curlTag;
        AsynctaskgetonlineDetails.merchantIdTag = merchantIdTag;
        AsynctaskgetonlineDetails.saltTag = saltTag;
    }

    /**
     * The SOAP method name is stored statically. doInBackground runs on the calling thread, but
     * the network call itself is queued to Volley.
     */
    public void onPreExecute(String methodName) {
        AsynctaskgetonlineDetails.methodName = methodName;
        ba = new BasePage();
        BasePage.showProgressDialog(context);
        parameter = new HashMap<String, String>();
        doInBackground();
    }

    protected void doInBackground() {

        // The operator code STBUS selects the bus request builder. Every other code uses the
        // general online request builder.
        if (oprcodeFetch.equals("STBUS")) {
            resStr = sRequestClass.getOnlineBusRequest(custMobFetch, amountFetch, msgtypeFetch, oprcodeFetch);
        } else {
            resStr = sRequestClass.getOnlineRequest(custMobFetch, amountFetch, msgtypeFetch, oprcodeFetch);
        }

        // envelope is static and only read later in getBody. Another call before this request is
        // sent would replace its body.
        envelope = BasePage.soapRequestdata(resStr, methodName);

        try {

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://api.example/mRechargeWSA/service.asmx",

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("131", response);

                            // Cancels any other queued requests with the same tag once this
                            // response arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("OnlineDetail_Req");
                            resString = response;
                            if (resString == null || resString.isEmpty()) {
                                return;
                            }

                            try {
                                // Extracts the JSON between the first "{" and the last "}" of the
                                // SOAP reply, for example the object inside a
                                // <Result>{...}</Result> wrapper.
                                jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonObject);
                                object = jsonObject.getJSONObject("MRRESP");
                                String stcode = object.getString("STCODE");
                                ResponseString.setStcode(stcode);

                                // Only "0" counts as success. If any named key is missing,
                                // getString throws, and the catch closes the dialog and toasts
                                // "131 " followed by the generic error text.
                                if (stcode.equals("0")) {

                                    keyFetch = object.getString(keyTag);
                                    txnidFetch = object.getString(txnidTag);
                                    hashFetch = object.getString(hashTag);
                                    surlFetch = object.getString(surlTag);
                                    furlFetch = object.getString(furlTag);
                                    curlFetch = object.getString(curlTag);
                                    productInfoFetch = object.getString(productInfoTag);
                                    sproviderFetch = object.getString(sproviderTag);
                                    merchantIdFetch = object.getString(merchantIdTag);
                                    saltFetch = object.getString(saltTag);
                                    ResponseString.setPGTrnId(txnidFetch);

                                } else {

                                    ResponseString.setStmsg(object.getString("STMSG"));
                                    BasePage.toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                                }
                                // The progress dialog is closed after both the success and the
                                // failure branch.
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                e.printStackTrace();
                                Crashlytics.logException(e);

                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(context, "131  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // For network failures, ErrorChecking turns the VolleyError into a message
                    // tagged with code 131.
                    VolleyLog.d("131", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "131", error), R.drawable.error);
                }

            }) {

                /**
                 * Sends the SOAP envelope as the request body
                 * */
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() encodes with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // Allows one retry, and the backoff multiplier of 1.0 doubles the timeout for it. A
            // 10000 ms timeout would give the retry 20000 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "OnlineDetail_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
