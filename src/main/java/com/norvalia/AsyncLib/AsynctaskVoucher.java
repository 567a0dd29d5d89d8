/*
 * Fetches a voucher report for a date range, member code and wallet from the SOAP service and
 * hands the parsed vouchers to a VoucherReportCallback. The constructor stores the inputs and
 * seven JSON key names. onPreExecute must then be called with the service method name: it shows a
 * progress dialog, resets the shared voucher list and calls doInBackground, which builds the SOAP
 * envelope and queues a Volley POST. The reply arrives in the response listener, which cuts the
 * JSON out of the reply, turns STMSG entries into VoucherGeSe objects and passes the list to the
 * callback. Many fields are static, so every instance shares them.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.VoucherGeSe;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.VoucherReportCallback;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskVoucher   {

    /**
     * These are static, so the request inputs and the last raw response are shared by every
     * instance, and the latest constructor call or reply overwrites them.
     */
    public static  String methodName,resString="",date1,date2,mcode;
    public static String envelope;
    private Context context;
    public static String resStr;

    JSONObject jsonObject,object;
    Object objectType;
    public VoucherGeSe voucherSetterGetter;
    /**
     * The ...Tag fields hold the JSON key names read from each voucher entry, and the ...Fetch
     * fields hold the values last read with them.
     */
    public static String stcode, vnoTag,mcodeTag,firmTag,vdateTag,refnoTag,amountTag,remarksTag,vnoFetch,mcodeFetch,firmFetch,vdateFetch,refnoFetch,amountFetch,remarksFetch,id;
    /**
     * Recreated in onPreExecute and filled by the response listener; this same list object is what
     * the callback receives.
     */
    public static ArrayList<VoucherGeSe> voucherArray;
    VoucherReportCallback call;
    int wallet;
    BasePage ba;

    /**
     * tag1 to tag7 are the JSON keys for voucher number, member code, firm, voucher date,
     * reference number, amount and remarks, in that order. Although written through this, date1,
     * date2, mcode and the tags are static, so constructing another instance replaces them.
     */
    public AsynctaskVoucher(Context context, String date11, String date22, VoucherReportCallback mcall, String mcode1,int wallet1, String tag1, String tag2, String tag3, String tag4, String tag5, String tag6, String tag7)
    {
        this.context=context;
        this.date1=date11;
        this.date2=date22;
        this.mcode=mcode1;
        this.wallet=wallet1;
        this.vnoTag=tag1;
        this.mcodeTag=tag2;
        this.firmTag=tag3;
        this.vdateTag=tag4;
        this.refnoTag=tag5;
        this.amountTag=tag6;
        this.remarksTag=tag7;
        this.call=mcall;

    }

    /**
     * pMethodName names the SOAP method used in the envelope. The list is recreated before the
     * request, so a repeated call starts empty rather than appending to the previous report.
     */
    public void onPreExecute(String pMethodName) {
       methodName =pMethodName;
        ba=new BasePage();
        ba.showProgressDialog(context);
        voucherArray  = new ArrayList<VoucherGeSe>();
        doInBackground();
    }


    /**
     * Runs on the calling thread despite its name; it only builds and queues the request, and
     * processing continues later in the Volley listeners.
     */
    protected void doInBackground()
    {
        resStr = sRequestClass.getVoucherReport(date1, date2, mcode,wallet);

            // The payload from sRequestClass is wrapped in a SOAP envelope for methodName; getBody
            // below sends this static value when Volley dispatches the request.
            envelope = BasePage.soapRequestdata(resStr, methodName);

        try
        {
            String serviceUrl=CommonSettingGeSe.getURL();
            // Every call posts to service.asmx under the configured base URL.
            serviceUrl=serviceUrl+"service.asmx";

            StringRequest sr = new StringRequest(Request.Method.POST,serviceUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response)
                {



                    Log.d("841", response);

                    // Once a reply arrives, any other request still queued under the Voucher_Req
                    // tag is cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("Voucher_Req");
                    resString = response;
                    // On a null or empty reply nothing further runs: the progress dialog stays
                    // open and the callback is not invoked.
                    if (!(resString == null || resString.isEmpty())) {
                        try
                        {
                            // The JSON is embedded in the SOAP reply, so the text from the first {
                            // to the last } inclusive is parsed; for example
                            // <r>{"MRRESP":{...}}</r> yields the outer object holding MRRESP. A
                            // reply with no { makes substring throw, and the generic catch turns
                            // that into the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            // This is a local variable, so the static stcode field is left
                            // unchanged; the value is published through ResponseString instead.
                            String stcode = object.getString("STCODE");
                            ResponseString.setStcode(stcode);
                            // The type of STMSG decides the branch: an array is a list of
                            // vouchers, an object is a single voucher, and anything else is a
                            // status message.
                            objectType=object.get("STMSG");
                            if(objectType instanceof JSONArray)
                            {

                                JSONArray events = object.getJSONArray("STMSG");
                                for (int j = 0; j < events.length(); j++) {
                                    JSONObject eve = events.getJSONObject(j);
                                    // getString throws JSONException if a tag is missing, which
                                    // abandons the loop; vouchers already added are not delivered,
                                    // because the catch skips the callback.
                                    vnoFetch = eve.getString(vnoTag);
                                    mcodeFetch = eve.getString(mcodeTag);
                                    firmFetch = eve.getString(firmTag);
                                    vdateFetch = eve.getString(vdateTag);
                                    refnoFetch = eve.getString(refnoTag);
                                    amountFetch = eve.getString(amountTag);
                                    remarksFetch = eve.getString(remarksTag);

                                    voucherSetterGetter=new VoucherGeSe();
                                    voucherSetterGetter.setVoucheNo(vnoFetch);
                                    voucherSetterGetter.setmcode(mcodeFetch);
                                    voucherSetterGetter.setFirmName(firmFetch);
                                    voucherSetterGetter.setVoucherDate(vdateFetch);
                                    voucherSetterGetter.setRefno(refnoFetch);
                                    voucherSetterGetter.setAmount(amountFetch);
                                    voucherSetterGetter.setRemarks(remarksFetch);


                                    voucherArray.add(voucherSetterGetter);
                                }
                            }
                            else if(objectType instanceof JSONObject)
                            {
                                // A single voucher is added only when STCODE is 0; otherwise the
                                // list stays empty and no message is stored.
                                if(stcode.equals("0"))
                                {
                                JSONObject eve = object.getJSONObject("STMSG");
                                vnoFetch = eve.getString(vnoTag);
                                mcodeFetch = eve.getString(mcodeTag);
                                firmFetch = eve.getString(firmTag);
                                vdateFetch = eve.getString(vdateTag);
                                refnoFetch = eve.getString(refnoTag);
                                amountFetch = eve.getString(amountTag);
                                remarksFetch = eve.getString(remarksTag);


                                    voucherSetterGetter=new VoucherGeSe();
                                    voucherSetterGetter.setVoucheNo(vnoFetch);
                                    voucherSetterGetter.setmcode(mcodeFetch);
                                    voucherSetterGetter.setFirmName(firmFetch);
                                    voucherSetterGetter.setVoucherDate(vdateFetch);
                                    voucherSetterGetter.setRefno(refnoFetch);
                                    voucherSetterGetter.setAmount(amountFetch);
                                    voucherSetterGetter.setRemarks(remarksFetch);

                                    voucherArray.add(voucherSetterGetter);
                                }
                            }
                            else
                            {
                                // In this branch the list stays empty, and callers read the
                                // message from ResponseString.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            ba.closeProgressDialog();
                            // Reached for all three STMSG shapes, so the callback may receive an
                            // empty list.
                            call.run(voucherArray);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            ba.closeProgressDialog();
                            // The 841 prefix in the toast identifies which request failed.
                            ba.toastValidationMessage(context,"841  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
                        }
                        catch (Exception e)
                        {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context,"841  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error)
                {
                    VolleyLog.d("841", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    ba.closeProgressDialog();

                    // ErrorChecking turns the Volley error into a message tagged 841 for the
                    // toast.
                    final  String errorMsg=ba.ErrorChecking(context,"841",error);
                    ba.toastValidationMessage(context, errorMsg, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError
                {
                    // String.getBytes encodes the envelope with the platform default charset.
                    return envelope.getBytes();
                }
                @Override
                public String getBodyContentType()
                {
                    return "application/soap+xml";
                }
            };

            int socketTimeout = Constants.connectTimeout;
            // Uses the configured timeout with Volley's default retry count and backoff
            // multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            sr.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(sr,"Voucher_Req");
        }
        catch (Exception e)
        {
            // Failures while building or queuing the request are only logged; the progress dialog
            // opened in onPreExecute is not closed here.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
