/*
 * Sends an EMV credit or debit card transaction to a remote service and turns the reply into a
 * result code for the caller's Handler. onPreExecute clears the stored RRN and shows a wait
 * dialog. doInBackground then goes through runRequest to buildRequest, which builds the payload,
 * has PbsCommon wrap it in an envelope, posts it with HttpClient and parses the reply.
 * onPostExecute passes the response to handleResult. Parsing copies the host's values into the
 * shared TransactionData, the ResponseCache singleton and PreferenceStore, and, when the context
 * is MainTransactionActivity, into its receiptDetails.
 */
package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.activity.MainTransactionActivity;
import com.ralvario.finosdk.network.ApiResponse;
import com.ralvario.finosdk.network.PbsCommon;
import com.ralvario.finosdk.network.RequestEnvelope;
import com.ralvario.finosdk.data.ValueHolder;
import com.ralvario.finosdk.tasks.RequestJsonBuilder;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.utils.Log2;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.ResponseCache;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.TransactionData;
import com.ralvario.finosdk.models.prefs.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvCreditDebitTransactionTask extends AsyncTask<Object, Void, ApiResponse> {

    /**
     * Set in the constructor; buildRequest posts the envelope to this address.
     */
    private String endpointUrl;
    private SessionInfo terminalConfig;
    /**
     * parseResponse writes the display message, response code, client reference and ClientRes into
     * this shared cache.
     */
    private ResponseCache sessionData;
    private String logTag = "EMVCreditDebitTransactionController";
    private Context context;
    private Handler resultHandler;
    private LoadingDialog progressDialog;
    /**
     * Passed to RequestJsonBuilder and also sent as MethodId in the request, while buildRequest
     * passes a literal 2 to PbsCommon.buildRequest.
     */
    private int methodId = 2;
    TransactionData transactionData;
    /**
     * Assigned in onPreExecute and used by parseResponse on the background thread. If runRequest
     * is called without execute(), it is null, and a response carrying data ends in the
     * GENERIC_ERROR result.
     */
    PreferenceStore storeManager;

    public EmvCreditDebitTransactionTask(Context context, Handler resultHandler, TransactionData transactionData) {
        this.context = context;
        this.resultHandler = resultHandler;
        this.endpointUrl = "https://partner.service.example/BCAPI/UIService.svc/ProcessRequest/CreditDebitTransactionEMV";
        this.transactionData = transactionData;
        this.terminalConfig = SessionInfo.getInstance();
        this.sessionData = ResponseCache.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        storeManager = PreferenceStore.getInstance(context);
        // The stored RRN stays blank unless parseResponse later stores the one from a successful
        // reply.
        storeManager.put(PreferenceStore.MicroAtmKey.MICRO_ATM_RRN, "");
        progressDialog = new LoadingDialog(context, context.getString(R.string.STR_PLEASE_WAIT));
        progressDialog.show();
    }

    @Override
    protected ApiResponse doInBackground(Object... params) {
        return runRequest(params);
    }

    /**
     * Ignores its arguments; the inputs come from the constructor and the shared SessionInfo.
     */
    protected ApiResponse runRequest(Object... args) {
        return buildRequest();
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
        handleResult(response);
    }

    /**
     * When result is "success", arg1 is 1 and obj is the updated TransactionData. Otherwise obj is
     * the result text, and arg1 is 2 if the retry flag is "y" (trimmed, any case) or 0 if not.
     * When PbsCommon rejects the response, no message is sent and an error dialog is shown
     * instead.
     */
    protected void handleResult(ApiResponse response) {
        // Called here because onPostExecute delegates straight to this method.
        super.onPostExecute(response);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (PbsCommon.getInstance().isSuccess(response)) {
            if (response.result.equals("success")) {
                Message message = new Message();
                message.obj = transactionData;
                message.arg1 = 1;
                resultHandler.sendMessage(message);
            } else {
                Message message;
                int result;
                if (transactionData.getRetryFlag() != null &&
                        transactionData.getRetryFlag().trim().equalsIgnoreCase("y")) {
                    message = new Message();
                    message.obj = response.result;
                    result = 2;
                } else {
                    message = new Message();
                    message.obj = response.result;
                    result = 0;
                }

                message.arg1 = result;
                resultHandler.sendMessage(message);
            }
        } else {
            PbsCommon.getInstance().showErrorDialog(context, response);
        }
    }

    /**
     * Reads the top-level fields from PbsCommon's parsed JSON. optString gives "" for missing
     * keys, so an absent ResponseCode falls into the failure branch. Any exception, including a
     * null json or malformed nested JSON, sets the result to GENERIC_ERROR and records it along
     * with the exception text in ErrorSingletone.
     */
    private ApiResponse parseResponse(String result) {
        String value;
        String requestId;
        String displayMessage;
        String responseCode;
        String clientRefID;
        String responseMessage;
        String responseData;
        String clientRes;
        String uires;

        ApiResponse resp = PbsCommon.getInstance().parseResponse(result);
        try {
            JSONObject json = resp.json;
            requestId = json.optString("RequestId");
            displayMessage = json.optString("DisplayMessage");
            responseCode = json.optString("ResponseCode");
            clientRefID = json.optString("ClientRefID");
            responseMessage = json.optString("ResponseMessage");
            responseData = json.optString("ResponseData");

            sessionData.setDisplayMessage(displayMessage);
            sessionData.setResponseCode(responseCode);
            sessionData.setClientRefId(clientRefID);

            Log2.log(logTag, "validateResponse: " + responseData);

            // Only a trimmed "0" counts as success: " 0 " succeeds, "00" does not.
            if (responseCode.trim().equals("0")) {
                // A success code without ResponseData is still reported as "fail".
                if (responseData == null ||
                        responseData.equalsIgnoreCase("null") ||
                        responseData.equalsIgnoreCase("") ||
                        responseData.length() == 0) {
                    value = "fail";
                } else {
                    // ResponseData is JSON text, and its Uires field is JSON text again, so each
                    // one is parsed into its own object.
                    JSONObject rddata = new JSONObject(responseData);
                    uires = rddata.optString("Uires");
                    JSONObject uires1 = new JSONObject(uires);
                    transactionData.setTxnStatus(uires1.optString("TxnStatus"));
                    transactionData.setTxnAmount(uires1.optString("TxnAmt"));
                    transactionData.setRrn(uires1.optString("RRN"));
                    // The RRN and correlation id are persisted in PreferenceStore, replacing the
                    // RRN blanked in onPreExecute.
                    storeManager.put(PreferenceStore.MicroAtmKey.MICRO_ATM_RRN, uires1.optString("RRN"));
                    storeManager.put(PreferenceStore.MicroAtmKey.MICRO_ATM_REQUEST_ID, uires1.optString("X_CORRELATION_ID"));
                    String transactionTime = uires1.optString("TransactionTime");
                    String transactionDate = uires1.optString("TransactionDate");

                    // Time and date reach the receipt only when the context is
                    // MainTransactionActivity and its receiptDetails were already set by
                    // populateReceipt while the payload was built.
                    if (context instanceof MainTransactionActivity) {
                        if (((MainTransactionActivity) context).receiptDetails != null) {
                            ((MainTransactionActivity) context).receiptDetails.setTransactionTime(transactionTime);
                            ((MainTransactionActivity) context).receiptDetails.setTransactionDate(transactionDate);
                        }

                    }
                    transactionData.setCardNumber(uires1.optString("CardNumber"));
                    transactionData.setAvailableBalance(uires1.optString("AvailableBalance"));
                    transactionData.setTxnDateTime(uires1.optString("TransactionDatetime"));
                    transactionData.setStatus("success");
                    transactionData.setClientRes(rddata.optString("ClientRes"));
                    transactionData.setRupayFailed(uires1.optString("RupayFailed"));
                    // ChipData and AuthCode are the values EmvCompleteTransactionTask reads from
                    // TransactionData when it writes to the reader.
                    transactionData.setChipData(uires1.optString("ChipData"));
                    transactionData.setAuthCode(uires1.optString("AuthCode"));
                    transactionData.setReturnCode(uires1.optString("returnCode"));

                    sessionData.setClientRes(rddata.optString("ClientRes"));

                    value = "success";
                }
            } else {
                // Handling failed responses
                if (responseData == null ||
                        responseData.equalsIgnoreCase("null") ||
                        responseData.equalsIgnoreCase("") ||
                        responseData.length() == 0) {
                } else {
                    // Similar to success, parse relevant fields for failed responses
                    JSONObject rddata = new JSONObject(responseData);
                    // On a failure code, ResponseData is parsed only when present, and chip data,
                    // auth code, return code and RupayFailed are still kept on TransactionData.
                    clientRes = rddata.optString("ClientRes");
                    sessionData.setClientRes(clientRes);

                    uires = rddata.optString("Uires");
                    JSONObject uires1 = new JSONObject(uires);

                    // Store key values for failure
                    transactionData.setChipData(uires1.optString("ChipData"));
                    transactionData.setAuthCode(uires1.optString("AuthCode"));
                    transactionData.setReturnCode(uires1.optString("returnCode"));
                    transactionData.setRupayFailed(uires1.optString("RupayFailed"));
                    storeManager.put(PreferenceStore.MicroAtmKey.MICRO_ATM_REQUEST_ID, uires1.optString("X_CORRELATION_ID"));
                }

                // Handle failure responses and pass values for display
                value = Utils.handleFailResponse(context, responseCode, displayMessage);

            }

            // value is "success", "fail", or whatever Utils.handleFailResponse returned for a
            // nonzero code; handleResult compares it only with "success".
            resp.result = value;


        } catch (Exception e) {
            resp.result = AppConstants.GENERIC_ERROR;
            ErrorSingletone.getInstance().setErrorMessage(resp.result);
            ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
        }
        return resp;
    }

    /**
     * Builds the inner request body from SessionInfo and TransactionData, with TerminalId and
     * Merchant_Address empty and mobileNumber filled from the merchant id. A JSONException is
     * swallowed, so a partly filled body can still be sent. As a side effect, it rebuilds the
     * receipt details from this body.
     */
    public Object buildRequestPayload() {
        JSONObject body = new JSONObject();
        try {
            body.put("TerminalId", "");
            body.put("Amount", terminalConfig.getAmount());

            body.put("PIN_Data", transactionData.getPinData());
            body.put("Track_2_data", transactionData.getTrack2Data());
            body.put("card_Num", transactionData.getCardNumber());
            body.put("card_Sequence_Number_EMV", transactionData.getCardSequenceNumber());
            body.put("chip_Data_EMV", transactionData.getChipData());
            body.put("mobileNumber", terminalConfig.getMerchantId());
            body.put("IsEMV", transactionData.getIsEmv());

            body.put("Merchant_Address", "");
        } catch (Exception e) {

        }

        populateReceipt(body);

        return body;
    }

    /**
     * Copies body fields into a new ValueHolder for the receipt. Keys the payload never sets, such
     * as Product_Code or currency, come back as "" from optString. The holder replaces
     * receiptDetails only when the context is MainTransactionActivity.
     */
    private void populateReceipt(JSONObject body) {
        ValueHolder valueHolder = new ValueHolder();

        try {
            if (body != null) {
                valueHolder.setTerminalId(body.optString("TerminalId"));
                valueHolder.setProductCode(body.optString("Product_Code"));
                valueHolder.setFraudScore(body.optString("Fraud_Score"));
                valueHolder.setAmount(body.optString("Amount"));
                valueHolder.setCardAcceptorId(body.optString("card_acceptor_ID"));
                valueHolder.setCardAcceptorNameLocation(body.optString("card_acceptor_namelocation"));
                valueHolder.setPosDataCode(body.optString("PoS_Data_Code"));
                valueHolder.setMerchantPostalCode(body.optString("Merchant_Postal_Code"));
                valueHolder.setMerchantAddress(body.optString("Merchant_Address"));
                valueHolder.setPinData(body.optString("PIN_Data"));
                valueHolder.setTrack2Data(body.optString("Track_2_data"));
                valueHolder.setCreditDebitFlag(body.optString("creditDebitFlag"));
                valueHolder.setTransactionDate(body.optString("TransactionDate"));
                valueHolder.setChargeAmount(body.optString("chargeAmount"));
                valueHolder.setClientId(body.optString("ClientId"));
                valueHolder.setCostCenter(body.optString("costCenter"));
                valueHolder.setCurrency(body.optString("currency"));
                valueHolder.setMobileNumber(body.optString("mobileNumber"));
                valueHolder.setCardSequenceNumberEmv(body.optString("card_Sequence_Number_EMV"));
                valueHolder.setChipDataEmv(body.optString("chip_Data_EMV"));
                valueHolder.setIsEmv(body.optString("IsEMV"));
                valueHolder.setAppId(body.optString("AppId"));

                // The body has no empty-named key, so these lookups yield empty strings.
                valueHolder.setRemarks(body.optString(""));
                // The key is the text of a string resource, which the body never sets, so this is
                // an empty string as well.
                valueHolder.setTransactionComment(body.optString(context.getString(R.string.str_transactionComment)));
                valueHolder.setAdditionalInfo(body.optString(""));
                valueHolder.setReferenceInfo(body.optString(""));
                valueHolder.setExtraInfo(body.optString(""));


                if (context instanceof MainTransactionActivity) {
                    ((MainTransactionActivity) context).receiptDetails = valueHolder;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Assembles the outer request from RequestJsonBuilder's base JSON plus client reference,
     * version, merchant, method, channel and SDK version. An invalid envelope is not sent, and its
     * error message becomes the result. A JSONException's text also becomes the result.
     */
    private ApiResponse buildRequest() {
        ApiResponse resp = new ApiResponse();
        try {
            JSONObject reqJson = RequestJsonBuilder.buildRequestJson(context, methodId, false);
            reqJson.put("ClientRefID", terminalConfig.getClientRefId());
            reqJson.put("Version", terminalConfig.getVersion());
            reqJson.put("MerchantId", terminalConfig.getMerchantId());
            reqJson.put("MethodId", methodId);
            reqJson.put("ChannelID", AppConstants.CHANNEL_ID);
            reqJson.put("SDKVersion", "1.0.7.6");

            // Hash inputs are set on the shared PbsCommon instance before it builds the envelope:
            // amount, PIN data, track 2 data and card number, with empty strings in the other
            // positions.
            PbsCommon.getInstance().setHashFields("", "", terminalConfig.getAmount(), "", "",
                    transactionData.getPinData(), transactionData.getTrack2Data(), transactionData.getCardNumber());

            RequestEnvelope envelope = PbsCommon.getInstance().buildRequest(2, reqJson, buildRequestPayload(), AppConstants.REQUEST_KEY);
            if (envelope.valid) {
                DebugLog.log(logTag + " Request :" + envelope);
                // The raw reply is parsed before it is logged, and the parsed ApiResponse replaces
                // the empty one created above.
                String response = HttpClient.post(endpointUrl, envelope.body.toString().getBytes());
                resp = parseResponse(response);
                DebugLog.log(logTag + " Response :" + response);
            } else {
                resp.result = envelope.errorMessage;
            }
        } catch (JSONException e) {
            resp.result = e.toString();
        }
        return resp;
    }
}
