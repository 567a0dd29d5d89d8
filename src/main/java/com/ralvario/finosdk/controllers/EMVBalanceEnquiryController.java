/*
 * Runs a card balance enquiry for an EMV card as an AsyncTask. sendBalanceEnquiry builds the
 * request from RequestJsonBuilder, the SessionInfo merchant fields and the card data held in
 * TransactionData. PbsCommon wraps and hashes the request, which is then posted, and the reply
 * goes to parseBalanceResponse. The parser copies the service codes into the ResponseCache
 * singleton and the card result fields into the same TransactionData object that onPostExecute
 * hands to the Handler. onPostExecute sends arg1 1 on success, 2 on a failure with the fallback
 * flag set and 0 on other failures. When PbsCommon does not judge the response a success, it shows
 * an error dialog and sends no message.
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
import com.ralvario.finosdk.tasks.RequestJsonBuilder;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.ResponseCache;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.TransactionData;
import com.ralvario.finosdk.models.prefs.PreferenceStore;
import com.ralvario.finosdk.utils.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class EMVBalanceEnquiryController extends
		AsyncTask<Object, Object, ApiResponse> {

	private Context context;
	private String TAG = "EMVBalanceEnquiryController";
	private String url;
	private Handler handler;
	private LoadingDialog progressDialog;
	private SessionInfo merchantInfo;
	private ResponseCache responseCache;
	/**
	 * Owned by the caller; this task writes results into it and returns it in the success message.
	 */
	TransactionData trData;
	PreferenceStore cacheStore;
	/**
	 * Passed to RequestJsonBuilder and also put again as MethodId in the body.
	 */
	private int methodId = 5;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 * @param handler
	 *            Handler
	 * @param trData
	 *            Transaction data
	 */
	public EMVBalanceEnquiryController(Context context, Handler handler,
			TransactionData trData) {
		this.context = context;
		this.handler = handler;
		url = "https://partner.api.example/PaymentBankBCAPI/UIService.svc/ProcessRequest/CardBalanceEnquiryEMV";
		merchantInfo = SessionInfo.getInstance();
		this.trData = trData;
		responseCache = ResponseCache.getInstance();

	}

	/**
	 * Parses the card balance enquiry response into the transaction data.
	 * 
	 * @param response
	 *            String
	 * @return ApiResponse
	 */
	private ApiResponse parseBalanceResponse(String response) {

		ApiResponse parsedResponse = PbsCommon.getInstance()
				.parseResponse(response);

		try {

			String resStatus, ssnKey, displayMsg, reponseKey, clientRefId, msg, responseData;

			JSONObject resDataobj;
			// get json object
			JSONObject bodyJson = parsedResponse.responseJson;

			String requestId = bodyJson.optString("RequestId");
			displayMsg = bodyJson.optString("DisplayMessage");
			reponseKey = bodyJson.optString("ResponseCode");
			clientRefId = bodyJson.optString("ClientRefID");
			msg = bodyJson.optString("ResponseMessage");
			responseData = bodyJson.optString("ResponseData");

			// These three values are cached before the code is checked, so ResponseCache reflects
			// the reply on both success and failure.
			responseCache.setDisplayMessage(displayMsg);
			responseCache.setResponseCode(reponseKey);
			responseCache.setClientRefId(clientRefId);

			if (reponseKey.trim().equals("0")) { // success

				msg = "success";

				// Code 0 with empty or literal null ResponseData becomes fail, and trData is left
				// unchanged.
				if (!(responseData != null
						&& !responseData.equalsIgnoreCase("null")
						&& !responseData.equalsIgnoreCase("")
						&& responseData.length() != 0)) {
					msg = "fail";
				} else {

					resDataobj = new JSONObject(responseData);

					// Uires is a JSON string inside ResponseData, parsed a second time to reach
					// the card fields.
					String strResData = resDataobj.optString("Uires");
					JSONObject jObjResData = new JSONObject(strResData);

					// parse transaction details from service model
					resStatus = jObjResData.optString("BalanceEnquiryStatus");
					ssnKey = jObjResData.optString("RRN");
					trData.setRrn(ssnKey);
					String cc = jObjResData.optString("CardNumber");
					trData.setCardNumber(cc);
					trData.setBalanceEnquiryStatus(resStatus);
					trData.setAvailableBalance(jObjResData.optString("AvailableBalance"));
					String responseTime = jObjResData
							.optString("TransactionDatetime");
					trData.setTransactionDateTime(responseTime);
					trData.setAccountNo(jObjResData.optString("AccountNo"));
					// Status is set to success only on this path; ClientRes is kept both on trData
					// and in ResponseCache.
					trData.setStatus("success");
					trData.setClientResponse(resDataobj.optString("ClientRes"));
					
					String rupayFailed = jObjResData
							.optString("RupayFailed");
					String chipData = jObjResData
							.optString("ChipData");
					String authCode = jObjResData
							.optString("AuthCode");
					String returnCode = jObjResData
							.optString("returnCode");
					
					trData.setRupayFailed(rupayFailed);
					trData.setChipData(chipData);
					trData.setAuthCode(authCode);
					trData.setReturnCode(returnCode);
					
					responseCache.setClientResponse(resDataobj.optString("ClientRes"));
				}

			} else {

				// get error message from service

				if (responseData != null
						&& !responseData.equalsIgnoreCase("null")
						&& !responseData.equalsIgnoreCase("")
						&& responseData.length() != 0) {

					resDataobj = new JSONObject(responseData);
					responseCache.setClientResponse(resDataobj.optString("ClientRes"));
					
					String strResData = resDataobj.optString("Uires");
					JSONObject jObjResData = new JSONObject(strResData);

					String rupayFailed = jObjResData
							.optString("RupayFailed");
					String chipData = jObjResData
							.optString("ChipData");
					String authCode = jObjResData
							.optString("AuthCode");
					String returnCode = jObjResData
							.optString("returnCode");
					
					trData.setRupayFailed(rupayFailed);
					trData.setChipData(chipData);
					trData.setAuthCode(authCode);
					trData.setReturnCode(returnCode);
				}

				// The text from Utils.handleFailResponse becomes the result, and so the Handler's
				// message object.
				msg = Utils.handleFailResponse(context, reponseKey,
						displayMsg);

			}

			parsedResponse.result = msg;

		} catch (Exception e) {

			// Any parse exception, including a reply without responseJson, becomes ERROR_MESSAGE,
			// with details in ErrorSingletone.
			parsedResponse.result = AppConstants.ERROR_MESSAGE;

			ErrorSingletone.getInstance().setErrorMessage(parsedResponse.result);
			ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());

		}

		return parsedResponse;
	}

	/**
	 * Sends the card balance enquiry request to the remote server and parses
	 * the response.
	 * 
	 * @return ApiResponse
	 */
	private ApiResponse sendBalanceEnquiry() {
		ApiResponse response = new ApiResponse();
		try {
			JSONObject requestJson = RequestJsonBuilder.buildRequestJson(
					context, methodId, false);

			requestJson.put("ClientRefID", merchantInfo.getClientRefId());
			requestJson.put("Version", merchantInfo.getVersion());
			requestJson.put("MerchantId", merchantInfo.getMerchantId());
			requestJson.put("MethodId", methodId);

			requestJson.put("ChannelID", AppConstants.CHANNEL_ID);
			requestJson.put("SDKVersion", "1.0.7.6");
			// set hash fields and request data
			PbsCommon.getInstance().setHashFields("",
					"", "0", "", "", trData.getPinData(), trData.getTrack2Data(), trData.getCardNum());

			RequestEnvelope reqEnvelope = PbsCommon.getInstance().buildRequest(
					1, requestJson,
					buildCardRequestData(), AppConstants.REQUEST_MODE);
			// When the envelope cannot be built, its errorMessage is returned and nothing is
			// posted.
			if (reqEnvelope.success) {

				DebugLog.log(TAG + " Request :" + reqEnvelope);
				String rawResponse = HttpClient.post(
						url, reqEnvelope.payload.toString().getBytes());
				response = parseBalanceResponse(rawResponse);

				DebugLog.log(TAG + " Response :" + rawResponse);

			} else {
				response.result = reqEnvelope.errorMessage;
			}

		} catch (JSONException err) {
			// A JSON build failure returns the exception text as the result.
			response.result = err.toString();
		}

		return response;
	}

	@Override
	protected ApiResponse doInBackground(Object... params) {

		return sendBalanceEnquiry();

	}

	public Object buildCardRequestData() {

		// Exceptions while filling are ignored, so a partly filled object can be returned;
		// TerminalId and Merchant_Address are sent empty.
		JSONObject cardRequestData = new JSONObject();
		try {
			cardRequestData.put("TerminalId", "");
			cardRequestData.put("Amount", merchantInfo.getAmount());
			cardRequestData.put("PIN_Data", trData.getPinData());
			cardRequestData.put("Track_2_data", trData.getTrack2Data());
			cardRequestData.put("card_Num", trData.getCardNum());
			cardRequestData.put("card_Sequence_Number_EMV", trData.getCardSequenceNumber());
			cardRequestData.put("chip_Data_EMV", trData.getChipDataEmv());
			cardRequestData.put("mobileNumber", merchantInfo.getMerchantId());
			cardRequestData.put("IsEMV", trData.getIsEmv());
			cardRequestData.put("Merchant_Address", "");
		} catch (Exception e) {

		}
		return cardRequestData;
	}

	@Override
	protected void onPostExecute(ApiResponse result) {

		super.onPostExecute(result);
		// dismiss progressDialog
		if (progressDialog != null)
			progressDialog.dismiss();

		// isSuccess is checked first; when it fails, the error dialog is shown and the Handler
		// gets no message.
		if ((PbsCommon.getInstance().isSuccess(result))) {
			// check result status & handle response fail
			if (result.result.equals("success")) {

				Message hMsg = new Message();
				hMsg.obj = trData;
				hMsg.arg1 = 1;
				handler.sendMessage(hMsg);

			} else {
				// Example: a fallback flag of " Y " trims and matches y, so a failed enquiry sends
				// arg1 2; null or any other value sends arg1 0.
				if (trData.getFallbackFlag() != null
						&& trData.getFallbackFlag().trim()
								.equalsIgnoreCase("y")) {
					Message hMsg = new Message();
					hMsg.obj = result.result;
					hMsg.arg1 = 2;
					handler.sendMessage(hMsg);
				} else {
					Message hMsg = new Message();
					hMsg.obj = result.result;
					hMsg.arg1 = 0;
					handler.sendMessage(hMsg);
				}
			}

		} else {
			PbsCommon.getInstance().showErrorDialog(context, result);
		}

	}

	@Override
	protected void onPreExecute() {

		// initialise progress dialog
		super.onPreExecute();
		cacheStore = PreferenceStore.getInstance(context);

		// The dialog is created on the main thread before doInBackground starts; onPostExecute
		// dismisses it only if it is non-null.
		progressDialog = new LoadingDialog(context,
				context.getString(R.string.STR_PLEASE_WAIT));
		progressDialog.show();
	}
	
}
