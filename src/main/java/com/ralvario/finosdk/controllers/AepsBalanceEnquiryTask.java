/*
 * Runs one balance enquiry on a background thread and reports the outcome through a Handler.
 * onPreExecute shows a loading dialog; doInBackground goes through runInBackground to sendRequest.
 * sendRequest merges a base JSON from RequestJsonBuilder with buildRequestParams into a
 * RequestEnvelope, posts it and passes the reply to parseResponse. parseResponse writes reply
 * fields into the shared ResponseCache and, on code 0, fills a fresh AEPSBean. deliverResult then
 * dismisses the dialog and either sends a Message to the handler or shows an error dialog.
 */
package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.network.ApiResponse;
import com.ralvario.finosdk.network.PbsCommon;
import com.ralvario.finosdk.network.RequestEnvelope;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.AEPSBean;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.ResponseCache;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.tasks.RequestJsonBuilder;
import com.ralvario.finosdk.utils.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class AepsBalanceEnquiryTask extends AsyncTask<Object, Void, ApiResponse> {
    private String tag = "AEPSBalanceEnquiryControllerSDK";
    private Context context;
    /**
     * Sent as MethodId in the base request JSON.
     */
    private int methodId = 520;
    private LoadingDialog progressDialog;
    private String url;
    private Handler handler;

    /**
     * SessionInfo and ResponseCache are singletons. The request reads ids and the total amount
     * from SessionInfo. parseResponse leaves the latest reply's fields in ResponseCache, where
     * other code can read them, and it does so for failed replies too.
     */
    private SessionInfo sessionInfo;
    private ResponseCache statusInfo;
    /**
     * Starts as the caller's input. parseResponse replaces it with a fresh instance when a
     * successful reply carries data, and deliverResult sends whichever bean is current.
     */
    private AEPSBean bean;
    private String rcFlag = "Y";

    public AepsBalanceEnquiryTask(Context context, Handler handler, AEPSBean bean) {
        this.context = context;
        this.handler = handler;
        this.url = "https://partner.service.example/BCAPI/UIService.svc/ProcessRequest/AEPSBalanceInquiry";
        this.bean = bean;
        sessionInfo = SessionInfo.getInstance();
        statusInfo = ResponseCache.getInstance();
    }

    /**
     * Returns an ApiResponse whose status is "success", the text from Utils.handleFailResponse, or
     * AppConstants.GENERIC_ERROR when any step throws, for example when ResponseData or its UIRes
     * field is not valid JSON.
     */
    private ApiResponse parseResponse(String response) {
        PbsCommon util = PbsCommon.getInstance();
        ApiResponse apiResponse = util.parseResponse(response);
        try {
            JSONObject jsonObject = apiResponse.responseJson;
            jsonObject.optString("RequestId");
            String displayMessage = jsonObject.optString("DisplayMessage");
            String responseCode = jsonObject.optString("ResponseCode");
            String clientRefId = jsonObject.optString("ClientRefID");
            jsonObject.optString("ResponseMessage");
            String responseData = jsonObject.optString("ResponseData");
            statusInfo.setDisplayMessage(displayMessage);
            statusInfo.setResponseCode(responseCode);
            statusInfo.setClientRefId(clientRefId);
            Log2.log(tag, "validateResponse: " + responseData);
            // Only code "0" counts as success, and trim() lets " 0" match too. ResponseData is a
            // JSON string whose UIRes field is itself another JSON string, so it is parsed twice.
            if (responseCode.trim().equals("0"))
            {
                if (responseData != null && responseData != "null" && responseData != "" && responseData.length() != 0)
                {
                    jsonObject = new JSONObject(responseData);
                    String responseUIData = jsonObject.optString("UIRes");
                    JSONObject uiResponse = new JSONObject(responseUIData);
                    // Amount, balance, reference and uid come from UIRes, while ClientRes is read
                    // one level up, from ResponseData.
                    bean = AEPSBean.getFreshInstance();
                    bean.setAepsAmount(uiResponse.optString("Amount"));
                    bean.setAepsAvailableBal(uiResponse.optString("Newbalence"));
                    bean.setRefrenceNo(uiResponse.optString("RefrenceNo"));
                    bean.setAepsUid(uiResponse.optString("AdhaarNo"));
                    bean.setClientRes(jsonObject.optString("ClientRes"));
                    statusInfo.setClientResponse(jsonObject.optString("ClientRes"));
                }
                // Set even when ResponseData is empty; in that case the bean stays the caller's
                // input.
                responseCode = "success";
            }
            else
            {
                if (responseData != null && responseData != "null" && responseData != "" && responseData.length() != 0)
                {
                    jsonObject = new JSONObject(responseData);
                    statusInfo.setClientResponse(jsonObject.optString("ClientRes"));
                }
                // The status becomes whatever text Utils.handleFailResponse derives from the code
                // and display message, and deliverResult forwards it with arg1 0.
                responseCode = Utils.handleFailResponse(context, responseCode, displayMessage);
            }
            apiResponse.status = responseCode;
        } catch (Exception e) {
            // The exception text is kept in ErrorSingletone as the detail message alongside the
            // generic status.
            apiResponse.status = AppConstants.GENERIC_ERROR;
            ErrorSingletone.getInstance().setErrorMessage(apiResponse.status);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
        }
        return apiResponse;
    }

    /**
     * Builds, posts and parses the request on the calling thread. If the envelope is invalid, its
     * error message becomes the status and nothing is posted. If a JSONException is thrown while
     * building, its text becomes the status.
     */
    private ApiResponse sendRequest() {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject json = RequestJsonBuilder.buildRequestJson(context, methodId, false);
            json.put("ClientRefID", sessionInfo.getClientRefId());
            json.put("Version", sessionInfo.getVersion());
            json.put("MerchantId", sessionInfo.getMerchantId());
            json.put("ChannelID", AppConstants.CHANNEL_ID);
            json.put("SDKVersion", "1.0.7.6");
            // The uid, total amount and NBIN given to the PbsCommon singleton here are the same
            // values buildRequestParams sends, and they are set before buildRequest runs.
            PbsCommon.getInstance().setHashFields("",bean.getAepsUid(),sessionInfo.getTotalAmount(),bean.getAepsBankNBIN(), "", "", "", "");
            RequestEnvelope requestEnvelope = PbsCommon.getInstance().buildRequest(1, json, buildRequestParams(),AppConstants.REQUEST_OPTIONS);
            if (requestEnvelope.isValid) {
                DebugLog.log(tag + " Request :" + requestEnvelope);
                // Blocking POST; getBytes() encodes the payload in the platform default charset.
                String response = HttpClient.post(url, requestEnvelope.payload.toString().getBytes());
                apiResponse = parseResponse(response);
                DebugLog.log(tag + " Response :" + response);
            } else apiResponse.status = requestEnvelope.errorMessage;
        } catch (JSONException e) {
            apiResponse.status = e.toString();
        }
        return apiResponse;
    }

    @Override
    protected ApiResponse doInBackground(Object... params) {
        return runInBackground(params);
    }


    @Override
    protected void onPostExecute(ApiResponse result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new LoadingDialog(context, context.getString(R.string.STR_PLEASE_WAIT));
        progressDialog.show();
    }

    protected ApiResponse runInBackground(Object... params) {
        return sendRequest();
    }


    /**
     * Parameters for the envelope, taken from the bean and the session. If a put throws, the
     * fields added so far are returned. TerminalId and MobileNo are always sent as empty strings.
     */
    public Object buildRequestParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("AadharNo", bean.getAepsUid());
            json.put("TotalAmount", sessionInfo.getTotalAmount());
            json.put("BankName", bean.getAepsBankName());
            json.put("PidData", bean.getPidData());
            json.put("RC", rcFlag);
            json.put("NBIN", bean.getAepsBankNBIN());
            json.put("TerminalId", "");
            json.put("MobileNo", "");

        } catch (Exception e) {
        }
        return json;
    }


    protected void deliverResult(ApiResponse result) {
        // onPostExecute forwards here, so the superclass hook is called from this method instead.
        super.onPostExecute(result);
        if (progressDialog != null)
            progressDialog.dismiss();
        // When PbsCommon.isSuccess accepts the result, status "success" sends the bean with arg1 1
        // and any other status sends that string with arg1 0. Otherwise no message is sent and an
        // error dialog is shown.
        if (PbsCommon.getInstance().isSuccess(result)) {
            if (result.status.equals("success")) {
                Message msg = new Message();
                msg.obj = bean;
                msg.arg1 = 1;
                handler.sendMessage(msg);

            } else {
                Message msg = new Message();
                msg.obj = result.status;
                msg.arg1 = 0;
                handler.sendMessage(msg);

            }
        } else PbsCommon.getInstance().showErrorDialog(context, result);
    }
}
