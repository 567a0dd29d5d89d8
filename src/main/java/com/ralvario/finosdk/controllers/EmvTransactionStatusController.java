/*
 * Queries the gateway for the status of an EMV card transaction as an AsyncTask and passes the
 * result to a Handler. The background step posts an envelope built from session data and
 * buildStatusData, then parses the reply with one of two parsers chosen by the constructor's
 * isLagGire flag. Both parsers accept ResponseCode "0" or "1" and copy the Uires status, amount,
 * local date, RRN and transaction type into the shared MicroAtmBean singleton. handleResult then
 * dismisses the wait dialog and sends arg1 1 with that bean, arg1 0 with a failure text, or shows
 * PbsCommon's error dialog. Parse failures are recorded in ErrorSingletone.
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
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.MicroAtmBean;
import com.ralvario.finosdk.models.ResponseCache;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.tasks.RequestJsonBuilder;
import com.ralvario.finosdk.utils.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvTransactionStatusController extends AsyncTask {
    private Handler handler;
    private Context context;
    private String logTag = "EMVTransactionStatusControllerSDK";
    private LoadingDialog progressDialog;
    private SessionInfo sessionData;
    private String url;
    /**
     * Fixed at 0 and passed only to RequestJsonBuilder; no MethodId field is added to this
     * request.
     */
    private int methodId = 0;
    /**
     * The MicroAtmBean singleton, filled by the parsers and handed to the handler on success.
     * Other holders of the singleton therefore see the same values.
     */
    MicroAtmBean microAtmBean;
    /**
     * Assigned only inside the parse methods, right before it is used.
     */
    private ResponseCache responseStore;
    /**
     * True sends replies through parseLegacyResponse, and false through parseStatusResponse.
     */
    private boolean isLagGire = false;

    public EmvTransactionStatusController(Context context, Handler handler, boolean isLagGire){
        this.context = context;
        this.handler = handler;
        this.isLagGire = isLagGire;
        url = "https://partner.gateway.example/PartnerAPI/UIService.svc/ProcessRequest/CardTransactionStatusEMV";
        sessionData = SessionInfo.getInstance();
        microAtmBean = MicroAtmBean.getInstance();
    }


    /**
     * Default parser. For every reply that parses, it stores the display message, code and
     * ClientRefID in ResponseCache before examining the code. Codes "0" and "1", after trimming,
     * both mean success. With ResponseData present, its Uires object fills MicroAtmBean and
     * ClientRes goes to both the bean and the cache. Without ResponseData the result is still
     * "success" and the bean is not written. Other codes go to Utils.handleFailResponse, and any
     * exception yields AppConstants.PARSE_ERROR_MESSAGE recorded in ErrorSingletone.
     */
    private ApiResponse parseStatusResponse(String strResponse) {
        ApiResponse responseData = PbsCommon.getInstance().parseResponse(strResponse);

        try {
            JSONObject object = responseData.json;

            String requestId = object.optString("RequestId");
            String displayMessage = object.optString("DisplayMessage");
            String responseCode = object.optString("ResponseCode");
            String clientReferenceId = object.optString("ClientRefID");
            String responseMessage = object.optString("ResponseMessage");
            String responseData1 = object.optString("ResponseData");

            responseStore = ResponseCache.getInstance();
            responseStore.setDisplayMessage(displayMessage);
            responseStore.setResponseCode(responseCode);
            responseStore.setClientRefId(clientReferenceId);

            Log2.log(logTag, "validateResponse: " + responseData1);
            String message = "";

            if (responseCode.trim().equals("0") || responseCode.trim().equals("1")) {
                if (responseData1 != null && responseData1 != "null" && responseData1 != "" && responseData1.length() != 0) {
                    JSONObject object1 = new JSONObject(responseData1);

                    String uires = object1.optString("Uires");

                    // Uires must parse as a JSON object. A missing key gives "", which throws and
                    // sends the reply to the parse-error path.
                    JSONObject uiresJSONObject = new JSONObject(uires);

                    microAtmBean.setStatus(uiresJSONObject.optString("status"));
                    microAtmBean.setAmount(uiresJSONObject.optString("Amount"));
                    // The reply's Localdate becomes the bean's transaction date-time.
                    microAtmBean.setTxnDateTime(uiresJSONObject.optString("Localdate"));
                    microAtmBean.setTransactionRefID(uiresJSONObject.optString("RRN"));
                    microAtmBean.setTransactionType(uiresJSONObject.optString("TransactionType"));

                    microAtmBean.setClientRes(object1.optString("ClientRes"));

                    responseStore.setClientRes(object1.optString("ClientRes"));
                    message = "success";
                } else {
                    message = "success";
                }
            } else {
                message = Utils.handleFailResponse(context, responseCode, displayMessage);
            }
            responseData.message = message;

        } catch (Exception e) {
            responseData.message = AppConstants.PARSE_ERROR_MESSAGE;
            ErrorSingletone.getInstance().setErrorMessage(responseData.message);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
        }
        return responseData;
    }

    /**
     * Builds the base JSON for methodId 0, adds session identifiers, and wraps it with
     * buildStatusData through PbsCommon.buildRequest; no hash fields are set before this call. A
     * valid envelope is posted and the reply parsed by the parser that isLagGire selects. An
     * invalid envelope returns its error text, and a JSONException returns the exception text.
     */
    private ApiResponse sendStatusRequest() {

        ApiResponse result = new ApiResponse();
        try {
            JSONObject requestMessage = RequestJsonBuilder.buildRequestJson(context, methodId, false);
            requestMessage.put("ClientRefID", sessionData.getClientRefId());
            requestMessage.put("Version", sessionData.getVersion());
            requestMessage.put("MerchantId", sessionData.getMerchantId());
            requestMessage.put("Version", sessionData.getVersion());
            requestMessage.put("ChannelID", AppConstants.CHANNEL_ID);
            requestMessage.put("SDKVersion", "1.0.7.6");


            RequestEnvelope request = PbsCommon.getInstance().buildRequest(1, requestMessage, buildStatusData(), AppConstants.REQUEST_KEY);

            if (request.valid) {
                DebugLog.log(logTag + " Request :" + request);
                String response = HttpClient.post(url, request.payload.toString().getBytes());
                if(isLagGire){
                    result = parseLegacyResponse(response);
                } else {
                    result = parseStatusResponse(response);
                }
                DebugLog.log(logTag + " Response :" + response);
            } else
                result.message = request.errorText;

        } catch (JSONException e) {
            result.message = e.toString();
        }

        return result;
    }

    /**
     * Parser used when isLagGire is true. For codes "0" or "1" it requires ResponseData; without
     * it the reply is reported through handleFailResponse, whereas parseStatusResponse would
     * report success. With ResponseData present, a Uires status of "Failed" or "Fail" is also
     * treated as a failure and cached. Any other status, including an empty one, fills
     * MicroAtmBean and gives "success".
     */
    private ApiResponse parseLegacyResponse(String strResponse) {
        ApiResponse responseData = PbsCommon.getInstance().parseResponse(strResponse);

        try {
            JSONObject object = responseData.json;

            String requestId = object.optString("RequestId");
            String displayMessage = object.optString("DisplayMessage");
            String responseCode = object.optString("ResponseCode");
            String clientReferenceId = object.optString("ClientRefID");
            String responseMessage = object.optString("ResponseMessage");
            String responseData1 = object.optString("ResponseData");

            DebugLog.log(logTag + " validateResponse: " + responseData1);
            String message = "";

        if (responseCode.trim().equals("0") || responseCode.trim().equals("1")) {


                if (responseData1 != null && responseData1 != "null" && responseData1 != "" && responseData1.length() != 0) {

                    JSONObject object1 = new JSONObject(responseData1);

                    String uires = object1.optString("Uires");

                    JSONObject uiresJSONObject = new JSONObject(uires);


                    // Example: "FAIL" matches case-insensitively and takes the failure branch,
                    // while "Failure" matches neither string and is treated as success.
                    if (uiresJSONObject.optString("status").equalsIgnoreCase("Failed") || uiresJSONObject.optString("status").equalsIgnoreCase("Fail")) {
                        // ---------------------------------------------------------------
                        // GET RESPONSE STATUS AND ERROR MESSAGE
                        // ---------------------------------------------------------------
                        responseStore = ResponseCache.getInstance();
                        responseStore.setClientRes(object1.optString("ClientRes"));

                        responseStore.setDisplayMessage(displayMessage);
                        responseStore.setResponseCode(responseCode);
                        responseStore.setClientRefId(clientReferenceId);

                        // On this path the outer ResponseCode is "0" or "1", and that code goes to
                        // handleFailResponse with the display message.
                        message = Utils.handleFailResponse(context, responseCode, displayMessage);
                    } else {

                        // This branch writes ClientRes to the bean only, not to ResponseCache, and
                        // leaves the cache's code and message as they were.
                        microAtmBean.setStatus(uiresJSONObject.optString("status"));
                        microAtmBean.setAmount(uiresJSONObject.optString("Amount"));
                        microAtmBean.setTxnDateTime(uiresJSONObject.optString("Localdate"));
                        microAtmBean.setTransactionRefID(uiresJSONObject.optString("RRN"));
                        microAtmBean.setTransactionType(uiresJSONObject.optString("TransactionType"));

                        microAtmBean.setClientRes(object1.optString("ClientRes"));

                        message = "success";

                    }


                } else {
                    message = Utils.handleFailResponse(context, responseCode, displayMessage);
                }

            } else {
                // For other codes the cache is filled only when ResponseData is present, and
                // ClientRes only when that key exists. Otherwise ClientRes is not overwritten.
                if (responseData1 != null && responseData1 != "null" && responseData1 != "" && responseData1.length() != 0) {

                    JSONObject object1 = new JSONObject(responseData1);

                    responseStore = ResponseCache.getInstance();
                    if (object1.has("ClientRes")) {
                        responseStore.setClientRes(object1.optString("ClientRes"));
                    }
                    responseStore.setDisplayMessage(displayMessage);
                    responseStore.setResponseCode(responseCode);
                    responseStore.setClientRefId(clientReferenceId);
                }
                message = Utils.handleFailResponse(context, responseCode, displayMessage);
            }
            responseData.message = message;

        } catch (Exception e) {
            responseData.message = AppConstants.PARSE_ERROR_MESSAGE;
            ErrorSingletone.getInstance().setErrorMessage(responseData.message);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
        }
        return responseData;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return performRequest(objects);
    }

    protected ApiResponse performRequest(Object... objects) {
        return sendStatusRequest();
    }

    /**
     * Builds a body with an empty TerminalId and the session's client reference id, read at call
     * time, as X_CORRELATION_ID. A failure while filling it is ignored, and the object is returned
     * as built so far.
     */
    public Object buildStatusData() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("TerminalId", "");
            requestObject.put("X_CORRELATION_ID", sessionData.getClientRefId());
        } catch (Exception e) {
        }
        return requestObject;
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((ApiResponse) o);
    }

    protected void handleResult(ApiResponse result) {
        super.onPostExecute(result);
        // The null check covers a result arriving while progressDialog was never set.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (PbsCommon.getInstance().isSuccess(result)) {
            if (result.message.equals("success")) {
                Message msg = new Message();
                // On success the handler receives the shared bean reference itself.
                msg.obj = microAtmBean;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.obj = result.message;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        } else {
            PbsCommon.getInstance().showErrorDialog(context, result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // There is no try block here, so an exception while creating or showing the dialog
        // propagates out of onPreExecute.
        progressDialog = new LoadingDialog(context, context.getString(R.string.STR_PLEASE_WAIT));
        progressDialog.show();
    }
}
