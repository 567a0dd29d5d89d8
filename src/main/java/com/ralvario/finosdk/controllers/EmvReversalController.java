/*
 * Sends an EMV reversal to the gateway as an Android AsyncTask and reports the outcome to the
 * caller's Handler. onPreExecute shows a wait dialog on the UI thread. doInBackground then goes
 * through performRequest and sendReversalRequest, which builds an envelope from session data plus
 * buildReversalData, posts it, and lets parseReversalResponse reduce the reply to an ApiResponse
 * whose message is "success" or a failure text. onPostExecute hands that result to handleResult,
 * which dismisses the dialog and either sends a Message to the handler or shows PbsCommon's error
 * dialog. Failure details also go into the shared ResponseCache and ErrorSingletone instances.
 */
package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.activity.MainTransactionActivity;
import com.ralvario.finosdk.network.ApiResponse;
import com.ralvario.finosdk.network.PbsCommon;
import com.ralvario.finosdk.network.RequestEnvelope;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.ResponseCache;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.TransactionData;
import com.ralvario.finosdk.models.prefs.PreferenceStore;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.tasks.RequestJsonBuilder;
import com.ralvario.finosdk.utils.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvReversalController extends AsyncTask {
    /**
     * Sent as the reversalCode field of the request body. It is set only in the constructor.
     */
    private String reversalCode;
    /**
     * Stays null unless setIssuerTag runs before the task executes. A null value leaves the
     * issuerTag key out of the body, because JSONObject.put with a null value removes the key.
     */
    private String issuerTag;
    private Handler handler;
    private Context context;
    private String logTag = "EMVReversalController";
    private LoadingDialog progressDialog;
    private SessionInfo sessionData;
    private String url;
    /**
     * Used both to build the base request JSON and as its MethodId field.
     */
    private int methodId;
    /**
     * Supplies only the amount, terminal id and RRN for the hash fields. The request body itself
     * reads the activity's transactionInfo instead.
     */
    private TransactionData terminalInfo;
    private ResponseCache responseStore;




    /**
     * context must be a MainTransactionActivity for buildReversalData to fill the card and
     * merchant fields. It is also used for the wait dialog and the preference lookups.
     */
    public EmvReversalController(Context context, Handler handler, String reversalCode, int methodIds, TransactionData terminalInfo) {
        this.context = context;
        this.reversalCode = reversalCode;
        this.handler = handler;
        this.methodId = methodIds;
        this.terminalInfo = terminalInfo;
        sessionData = SessionInfo.getInstance();
        url = "https://partner.gateway.example/PartnerAPI/UIService.svc/ProcessRequest/ReversalEMV";
        responseStore = ResponseCache.getInstance();
    }




    /**
     * Runs on the background thread. It builds the base request JSON, adds session identifiers and
     * the method id, sets hash fields on the shared PbsCommon instance, and then asks it for an
     * envelope around buildReversalData. Only a valid envelope is posted; otherwise the returned
     * ApiResponse carries the envelope's error text. A JSONException while adding fields leaves
     * the exception text as the message.
     */
    private ApiResponse sendReversalRequest() {

        ApiResponse result = new ApiResponse();
        try {
            JSONObject requestMessage = RequestJsonBuilder.buildRequestJson(context, methodId, false);
            requestMessage.put("ClientRefID", sessionData.getClientRefId());
            requestMessage.put("Version", sessionData.getVersion());
            requestMessage.put("MerchantId", sessionData.getMerchantId());
            requestMessage.put("MethodId", methodId);
            requestMessage.put("ChannelID", AppConstants.CHANNEL_ID);
            requestMessage.put("SDKVersion", "1.0.7.6");

            // Set on the same PbsCommon singleton immediately before buildRequest. The call passes
            // the session id and the constructor's amount, terminal id and RRN, and leaves the
            // other slots empty.
            PbsCommon.getInstance().setHashFields("", "", sessionData.getSessionId(), "", "", terminalInfo.getAmount(), terminalInfo.getTerminalId(), terminalInfo.getRrn());
            RequestEnvelope request = PbsCommon.getInstance().buildRequest(2, requestMessage, buildReversalData(), AppConstants.REQUEST_KEY);

            if (request.valid) {
                DebugLog.log(logTag + " Request :" + request);
                // The payload is sent as the bytes of its string form in the platform default
                // charset.
                String response = HttpClient.post(url, request.payload.toString().getBytes());
                result = parseReversalResponse(response);
                DebugLog.log(logTag + " Response :" + response);
            } else
                result.message = request.errorText;

        } catch (JSONException e) {
            result.message = e.toString();
        }

        return result;
    }

    // ---------------------------------------------------------------
    // PARSE REVERSAL RESPONSE
    // ---------------------------------------------------------------
    private ApiResponse parseReversalResponse(String strResponse) {
        // Runs the raw reply through PbsCommon.parseResponse and then picks the message from
        // ResponseCode. "0" gives "success", and any other code goes to Utils.handleFailResponse.
        // Any exception inside, such as a null json object or unparseable ResponseData or Uires,
        // replaces the message with AppConstants.PARSE_ERROR_MESSAGE and records it with the
        // exception text in ErrorSingletone.
        ApiResponse responseData = PbsCommon.getInstance().parseResponse(strResponse);

        try {
            JSONObject object = responseData.json;

            String requestId = object.optString("RequestId");
            String displayMessage = object.optString("DisplayMessage");
            String responseMessage = object.optString("ResponseMessage");
            String responseCode = object.optString("ResponseCode");
            String responseData1 = object.optString("ResponseData");

            Log2.log(logTag, "validateResponse: " + responseData1);
            String message = "";

            // The code is trimmed first, so " 0 " also counts as success. A missing code is the
            // empty string from optString and falls to the failure branch.
            if (responseCode.trim().equals("0")) {

                message = "success";
            } else {
                // optString gives "" for a missing key and the text "null" for a JSON null. Both
                // are skipped, leaving the cache untouched, and the failure message is still
                // computed below.
                if (responseData1 != null && !responseData1.equalsIgnoreCase("null") && !responseData1.equalsIgnoreCase("") && responseData1.length() != 0) {

                    JSONObject object1 = new JSONObject(responseData1);

                    // A missing Uires becomes "", which the next parse rejects. The whole reply
                    // then takes the parse-error path even though ResponseCode was already
                    // non-zero.
                    String uires = object1.optString("Uires");

                    // Uires must itself be valid JSON
                    JSONObject uiresJSONObject = new JSONObject(uires);


                    // Read from the outer response, not from ResponseData.
                    String clientReferenceId = object.optString("ClientRefID");

                    // The cache is written only on this failure path with ResponseData present, so
                    // a success reply does not write it here.
                    responseStore.setDisplayMessage(displayMessage);
                    responseStore.setResponseCode(responseCode);
                    responseStore.setClientRefId(clientReferenceId);
                    responseStore.setClientRes(object1.optString("ClientRes"));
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


    /**
     * Builds the reversal body from stored preferences, the reversal code and issuer tag, and the
     * transactionInfo of the MainTransactionActivity that context must be. Any exception is
     * swallowed, including a ClassCastException when context is another type. The object is then
     * returned with whatever fields were added up to that point.
     */
    private Object buildReversalData() {
        JSONObject requestObject = new JSONObject();
        try {
            // X_CORRELATION_ID and RRN come from preferences with a null default, so if nothing
            // was saved both keys are absent.
            requestObject.put("X_CORRELATION_ID", PreferenceStore.getInstance(context).getString(PreferenceStore.MicroAtmKey.MICRO_ATM_REQUEST_ID, null));
            requestObject.put("RRN", PreferenceStore.getInstance(context).getString(PreferenceStore.MicroAtmKey.MICRO_ATM_RRN, null));
            requestObject.put("reversalCode",reversalCode);
            requestObject.put("issuerTag", issuerTag);
            requestObject.put("TerminalId", ((MainTransactionActivity)context).transactionInfo.getTerminalId());
            requestObject.put("Product_Code",((MainTransactionActivity)context).transactionInfo.getProductCode());
            requestObject.put("Fraud_Score",((MainTransactionActivity)context).transactionInfo.getFraudScore());
            requestObject.put("Amount", ((MainTransactionActivity)context).transactionInfo.getAmount());

            // Card Acceptor Info
            requestObject.put("card_acceptor_ID",((MainTransactionActivity)context).transactionInfo.getCardAcceptorId());
            requestObject.put("card_acceptor_namelocation",((MainTransactionActivity)context).transactionInfo.getCardAcceptorNameLocation());
            requestObject.put("PoS_Data_Code",(((MainTransactionActivity)context).transactionInfo.getPosDataCode()));
            requestObject.put("Merchant_Postal_Code",((MainTransactionActivity)context).transactionInfo.getMerchantPostalCode());
            requestObject.put("Merchant_Address", ((MainTransactionActivity)context).transactionInfo.getMerchantAddress());
            requestObject.put("PIN_Data",((MainTransactionActivity)context).transactionInfo.getPinData());
            requestObject.put("Track_2_data",((MainTransactionActivity)context).transactionInfo.getTrack2Data());
            requestObject.put("creditDebitFlag", ((MainTransactionActivity)context).transactionInfo.getCreditDebitFlag());
            requestObject.put("TransactionDate", ((MainTransactionActivity)context).transactionInfo.getTransactionDate());
            requestObject.put("TransactionTime",((MainTransactionActivity)context).transactionInfo.getTransactionTime());
            requestObject.put("chargeAmount", ((MainTransactionActivity)context).transactionInfo.getChargeAmount());
            requestObject.put("ClientId", ((MainTransactionActivity)context).transactionInfo.getClientId());
            requestObject.put("costCenter", ((MainTransactionActivity)context).transactionInfo.getCostCenter());
            requestObject.put("currency", ((MainTransactionActivity)context).transactionInfo.getCurrency());
            requestObject.put("TransactionComment", ((MainTransactionActivity)context).transactionInfo.getTransactionComment());
            requestObject.put("mobileNumber", ((MainTransactionActivity)context).transactionInfo.getMobileNumber());
            requestObject.put("chip_Data_EMV",((MainTransactionActivity)context).transactionInfo.getChipDataEmv());
            requestObject.put("IsEMV",((MainTransactionActivity)context).transactionInfo.getIsEmv());
            requestObject.put("card_Sequence_Number_EMV",((MainTransactionActivity)context).transactionInfo.getCardSequenceNumberEmv());
            // referenceNo repeats the stored RRN preference value.
            requestObject.put("referenceNo", PreferenceStore.getInstance(context).getString(PreferenceStore.MicroAtmKey.MICRO_ATM_RRN, null));


            // the request holds PIN and track data, so its content is not logged
            Log.e(logTag,"getRequestData: request data prepared");
        } catch (Exception e) {

        }
        return requestObject;
    }

    /**
     * Runs off the UI thread, and its return value is what onPostExecute receives.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return performRequest(objects);
    }


    @Override
    protected void onPostExecute(Object o) {
        // The cast holds because performRequest is declared to return an ApiResponse.
        handleResult((ApiResponse) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Created on the UI thread before doInBackground starts. A failure here is only
            // printed and leaves progressDialog null, which the try block in handleResult absorbs.
            progressDialog = new LoadingDialog(context, context.getString(R.string.STR_PLEASE_WAIT));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook between doInBackground and the network call; the varargs are ignored.
     */
    protected ApiResponse performRequest(Object... objects) {
        return sendReversalRequest();
    }

    protected void handleResult(ApiResponse result) {
        super.onPostExecute(result);
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isSuccess on the shared PbsCommon first decides between notifying the handler and
        // showing an error dialog. Only then does the text choose arg1 1 for exactly "success", or
        // arg1 0 with the text in obj. A successful reversal message carries no obj.
        if (PbsCommon.getInstance().isSuccess(result)) {
            if (result.message.equals("success")) {
                Message msg = new Message();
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

    /**
     * Must be called before execute, because buildReversalData reads this field on the background
     * thread.
     */
    public void setIssuerTag(String strTags) {
        issuerTag = strTags;

    }
}
