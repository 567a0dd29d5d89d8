/*
 * Sends an acknowledgement request to a remote service on a background thread and reports success
 * or failure to a Handler. It follows the same flow as the key download task: onPreExecute shows a
 * dialog, sendRequest builds the session-based body and the RRN and serial-number payload, posts
 * the envelope and parses the reply, and deliverResult closes the dialog and posts a Message. It
 * differs in two ways: success carries no data from the reply, and a failure status is built from
 * the server's ResponseMessage.
 */
package com.ralvario.finosdk.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.network.ApiResponse;
import com.ralvario.finosdk.network.PbsCommon;
import com.ralvario.finosdk.network.RequestEnvelope;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.tasks.RequestJsonBuilder;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.ErrorModel;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.utils.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class TmkTwoRequestTask extends AsyncTask<Object, Void, ApiResponse> {

    private String tag = "TMKTwoRequestController";

    /**
     * Request type code handed to RequestJsonBuilder for the base body.
     */
    private int requestType = 42;

    private Context context;
    private String url;
    private SessionInfo merchantConfig;
    private String serialNumber;
    /**
     * Created empty in the constructor and never filled, yet it is the object sent to the handler
     * on success.
     */
    private ErrorModel resultData;

    private Handler handler;
    private ProgressDialog progressDialog;


    /**
     * The context hosts the dialog and resolves strings, the handler gets the result, and
     * serialNumber goes out as HwSrNo.
     */
    public TmkTwoRequestTask(Context context, Handler handler, String serialNumber) {
        this.context = context;
        this.handler = handler;
        this.serialNumber = serialNumber;

        merchantConfig = SessionInfo.getInstance();
        url = "https://partner.api.example/PartnerAPI/UIService.svc/ProcessRequest/AckHSM";
        resultData = new ErrorModel();

    }

    /**
     * Parse the server response
     *
     * @param responseJSON raw response returned by the server
     * @return ApiResponse
     */
    private ApiResponse parseResponse(String responseJSON) {
        // If the parsed responseJson is null, the first optString throws and the catch sets the
        // generic error.
        ApiResponse response = PbsCommon.getInstance().parseResponse(responseJSON);

        String displayMessage = "";

        try {
            final JSONObject responseJsonObject = response.responseJson;

            final String requestId = responseJsonObject.optString("RequestId");
            displayMessage = responseJsonObject.optString("DisplayMessage");
            final String responseMessage = responseJsonObject.optString("ResponseMessage");
            // A trimmed ResponseCode of "0" means success. Otherwise the status is "fail" plus
            // ResponseMessage, or "fail" plus the invalid-response string when that message is
            // blank; for example, code "5" with message "Denied" gives "failDenied".
            final String merchantID = responseJsonObject.optString("ResponseCode");
            final String responseData = responseJsonObject.optString("ResponseData");

            Log2.log(tag, "validateResponse: " + responseData);

            //set the response code and message according to this response
            response.status = (merchantID.trim().equals("0")) ? "success" : (responseMessage.trim().length() <= 0)
                    ? ("fail" + context.getString(R.string.STR_INVALID_RESPONSE)) : "fail" + responseMessage;
        } catch (Exception e) {
            // Records both a short message and the exception text in the shared ErrorSingletone.
            response.status = AppConstants.GENERIC_ERROR;
            ErrorSingletone.getInstance().setErrorMessage(response.status);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());

        }

        return response;
    }


    /**
     * Send the request to the server and parse its response
     *
     * @return ApiResponse
     */
    private ApiResponse sendRequest() {

        // Stays the result, with a status set below, when the envelope is invalid or a
        // JSONException occurs.
        ApiResponse response = new ApiResponse();

        try {
            //prepare request body
            JSONObject requestBody = RequestJsonBuilder.buildRequestJson(context, requestType, false);
            // Added on top of the base body, so they replace any same-named keys it already had.
            requestBody.put("ClientRefID", merchantConfig.getClientRefId());
            requestBody.put("Version", merchantConfig.getVersion());
            requestBody.put("MerchantId", merchantConfig.getMerchantId());
            requestBody.put("ChannelID", AppConstants.CHANNEL_ID);
            requestBody.put("SDKVersion", "1.0.7.6");
            requestBody.put("TxnHash", "");

            //set the hashfield values
            PbsCommon.getInstance().setHashFields("", "", "0",
                    "", "", "", "", "");


            //Build the request
            RequestEnvelope envelope = PbsCommon.getInstance().buildRequest(PbsCommon.getInstance().DEF_VERSION, requestBody, buildRequestJson(), AppConstants.SERVICE_NAME);


            // The hash fields were set just before on the same shared PbsCommon instance; an
            // invalid envelope skips the network call and its errorMessage becomes the status.
            if (envelope.valid) {

                //Print the request body
                DebugLog.print(tag + " Request :" + envelope);

                // Posts from the background thread, encoding the body with the platform default
                // charset.
                String responseData = HttpClient.post(url, envelope.requestBody.toString().getBytes());

                response = parseResponse(responseData);

                // Unlike the key download task, this logs the full response body.
                DebugLog.print(tag + " Response :" + responseData);
            } else {
                response.status = envelope.errorMessage;
            }

        } catch (JSONException e) {

            response.status = e.toString();

        }

        return response;
    }

    /**
     * The arguments are not used.
     */
    protected ApiResponse runRequest(Object... params) {

        final ApiResponse response = sendRequest();
        return response;
    }

    /**
     * Return the request to be sent to the server
     *
     * @return JSON object with the RRN, hardware serial number and terminal id
     */
    public Object buildRequestJson() {
        final JSONObject jsonObject = new JSONObject();

        try {
            // A new RRN is made per call from the merchant id; a swallowed exception leaves a
            // partly filled object.
            final String rrn = Utils.generateRefID(merchantConfig.getMerchantId());
            jsonObject.put("RRN", rrn);
            jsonObject.put("HwSrNo", serialNumber);
            jsonObject.put("TerminalId", "");

        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Sends the result to the handler
     *
     * @param result return response
     */
    protected void deliverResult(ApiResponse result) {

        super.onPostExecute(result);

        // Closed before the message is sent; it exists only if onPreExecute ran.
        progressDialog.dismiss();
        // This comparison is case-sensitive, unlike the key download task.
        if (result.status.equals("success")) {
            Message message = new Message();
            // arg1 1 marks success with the empty ErrorModel, and arg1 0 marks failure with the
            // status string.
            message.obj = resultData;
            message.arg1 = 1;
            handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.obj = result.status;
            message.arg1 = 0;
            handler.sendMessage(message);
        }
    }

    @Override
    protected ApiResponse doInBackground(Object... param) {

        return runRequest(param);
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The context must be able to show a dialog, such as an Activity.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading keys...");
        progressDialog.show();
    }
}
