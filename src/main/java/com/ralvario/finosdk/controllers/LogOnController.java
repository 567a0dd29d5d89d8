/*
 * Performs the terminal log-on call as an AsyncTask and delivers the returned key values to a
 * Handler. onPreExecute shows a wait dialog. The background step then sends a request whose body
 * carries a newly generated RRN and the hardware serial. parseLogOnResponse copies New_TMK_Flag,
 * TLK and TPK from ResponseData into an ErrorModel. handleResult dismisses the dialog and sends
 * that ErrorModel with arg1 1 on success or the failure text with arg1 0, or shows PbsCommon's
 * error dialog.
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
import com.ralvario.finosdk.models.ErrorModel;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.prefs.PreferenceStore;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.tasks.RequestJsonBuilder;
import com.ralvario.finosdk.utils.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOnController extends AsyncTask {
    PreferenceStore microAtmStore;
    private Handler handler;
    private Context context;
    /**
     * Created once in the constructor and filled only by parseLogOnResponse; it becomes the obj of
     * the success message.
     */
    private ErrorModel keyData;
    private String logTag = "LogOnControllerSDK";
    private LoadingDialog progressDialog;
    private SessionInfo sessionInfo;
    private String url;
    /**
     * Fixed method id 1, passed to RequestJsonBuilder.
     */
    private int methodId = 1;
    String hardwareSerial;

    public LogOnController(Context context, Handler handler, String hardwareSerial) {
        this.context = context;
        this.handler = handler;
        url = "https://partner.gateway.example/PartnerAPI/UIService.svc/ProcessRequest/CardTransactionLogOn";
        sessionInfo = SessionInfo.getInstance();
        this.hardwareSerial = hardwareSerial;
        keyData = new ErrorModel();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return performRequest(objects);
    }

    protected ApiResponse performRequest(Object... objects) {
        return sendLogOnRequest();
    }

    /**
     * Each call generates a new reference id from the merchant id and sends it as RRN; the value
     * is not kept on the controller. TerminalId is sent empty, and any failure while filling the
     * body is ignored.
     */
    public Object buildLogOnData() {
        JSONObject requestObject = new JSONObject();
        try {
            String clientRefId = Utils.generateRefID(sessionInfo.getMerchantId());
            requestObject.put("RRN", clientRefId);
            requestObject.put("HwSrNo", hardwareSerial);
            requestObject.put("TerminalId", "");

        } catch (Exception e) {

        }
        return requestObject;
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((ApiResponse) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        microAtmStore = PreferenceStore.getInstance(context);
        progressDialog = new LoadingDialog(context, "Log On Request...");
        progressDialog.show();
    }

    private ApiResponse sendLogOnRequest() {
        ApiResponse result = new ApiResponse();
        try {
            JSONObject requestMessage = RequestJsonBuilder.buildRequestJson(context, methodId, false);
            requestMessage.put("ClientRefID", sessionInfo.getClientRefId());
            requestMessage.put("Version", sessionInfo.getVersion());
            requestMessage.put("MerchantId", sessionInfo.getMerchantId());
            requestMessage.put("ChannelID", AppConstants.CHANNEL_ID);
            requestMessage.put("SDKVersion", "1.0.7.6");

            // Only the session-id slot is given a value, "0"; all other hash slots are empty.
            PbsCommon.getInstance().setHashFields("", "", "0", "", "", "", "", "");
            RequestEnvelope request = PbsCommon.getInstance().buildRequest(2, requestMessage, buildLogOnData(), AppConstants.REQUEST_KEY);

            if (request.valid) {
                DebugLog.log(logTag + " Request :" + request);

                String response = HttpClient.post(url, request.payload.toString().getBytes());

                result = parseLogOnResponse(response);

                DebugLog.log(logTag + " Response :" + response);

            } else
                result.message = request.errorText;

        } catch (JSONException e) {
            result.message = e.toString();
        }

        return result;
    }

    /**
     * Only ResponseCode "0" with non-empty ResponseData yields "success". "0" without data gives
     * "fail" followed by the data-not-found string, and other codes go to
     * Utils.handleFailResponse. Any exception, such as ResponseData that is not a JSON object,
     * becomes AppConstants.PARSE_ERROR_MESSAGE recorded in ErrorSingletone.
     */
    private ApiResponse parseLogOnResponse(String strResponse) {
        ApiResponse responseData = PbsCommon.getInstance().parseResponse(strResponse);

        try {
            JSONObject object = responseData.json;

            String requestId = object.optString("RequestId");
            String displayMessage = object.optString("DisplayMessage");
            String responseMessage = object.optString("ResponseMessage");
            String responseCode = object.optString("ResponseCode");
            String responseData1 = object.optString("ResponseData");

            String newTmkFlag="N";

            Log2.log(logTag, "validateResponse: " + responseData1);
            String message = "";

            if (responseCode.trim().equals("0")) {
                if (responseData1 != null && responseData1 != "null" && responseData1 != "" && responseData1.length() != 0) {

                    JSONObject object1 = new JSONObject(responseData1);

                    String rrn = object1.optString("RRN");
                    String response = object1.optString("Response");

                    newTmkFlag = object1.optString("New_TMK_Flag");
                    // Example: a missing New_TMK_Flag is "" from optString and becomes "N". A
                    // value of " Y " passes the trimmed check but is stored untrimmed.
                    if(newTmkFlag!=null && !newTmkFlag.trim().isEmpty()){
                      // keyData is passed to the handler on success
                        keyData.setNewTmkFlag(newTmkFlag);
                    }else{
                        keyData.setNewTmkFlag("N");
                    }
                    String TLK = object1.optString("TLK");
                    String TPK = object1.optString("TPK");
                    // A missing TLK or TPK key is stored as an empty string.
                    keyData.setTlk(TLK);
                    keyData.setTpk(TPK);

                    message = "success";
                } else {
                    // This text never equals "success", so when isSuccess passes, handleResult
                    // routes it to the arg1 0 message.
                    message = "fail"+context.getString(R.string.STR_DATA_NOT_FOUND);
                }
            }
            else {
                String errorDetails = Utils.handleFailResponse(context, responseCode, displayMessage);
                message = errorDetails;
            }
             responseData.message = message;

        } catch (Exception e) {
            responseData.message = AppConstants.PARSE_ERROR_MESSAGE;
            ErrorSingletone.getInstance().setErrorMessage(responseData.message);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
        }
        return responseData;
    }

    protected void handleResult(ApiResponse result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (PbsCommon.getInstance().isSuccess(result)) {
            // Only the exact text "success" sends keyData; any other text goes to the handler as
            // obj with arg1 0.
            if (result.message.equals("success")) {
                Message msg = new Message();
                msg.obj = keyData;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else {//fail
                Message msg = new Message();
                msg.obj = result.message;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        } else {
            PbsCommon.getInstance().showErrorDialog(context, result);
        }
    }
}
