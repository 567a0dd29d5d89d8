/*
 * Sends the acknowledgment for an EMV card transaction as an AsyncTask and reports the outcome to
 * a Handler. sendAcknowledgment builds the base request with RequestJsonBuilder and adds merchant
 * fields from SessionInfo. It also adds a small body holding the correlation id and RRN read from
 * PreferenceStore. PbsCommon then wraps it all into an envelope before it is posted.
 * parseAckResponse reads the reply that PbsCommon unpacks, keeps the available balance on success,
 * and otherwise asks Utils.handleFailResponse for the message. onPostExecute closes the wait
 * dialog and sends arg1 1 or 0.
 */
package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.TransactionData;
import com.ralvario.finosdk.models.prefs.PreferenceStore;
import com.ralvario.finosdk.utils.Log2;

import org.json.JSONException;
import org.json.JSONObject;

public class EMVAcknowledgmentController extends
		AsyncTask<Object, Object, ApiResponse> {

	private Context context;

	private String TAG = "EMVAcknowledgmentController";
	private String url;
	private Handler handler;
	private LoadingDialog progressDialog;
	private SessionInfo merchantInfo;
	/**
	 * Filled only by a successful reply that has ResponseData, and empty otherwise; it is the
	 * message object on success.
	 */
	private String availableBalance = "";
	private int resultArg = 0;
	private String clientRefId;
	private int methodId;

	public EMVAcknowledgmentController(Context context, TransactionData trData,
			Handler handler, String invoiceNumber, int methodId) {
		this.context = context;
		this.clientRefId = invoiceNumber;
		this.handler = handler;
		this.methodId = methodId;
		this.availableBalance = "";
		merchantInfo = SessionInfo.getInstance();
		url = "https://partner.api.example/PaymentBankBCAPI/UIService.svc/ProcessRequest/AckEMV";
	}

	private ApiResponse sendAcknowledgment() {
		ApiResponse response = new ApiResponse();
		try {

			JSONObject requestJson = RequestJsonBuilder.buildRequestJson(
					context, methodId, false);
			requestJson.put("ClientRefID", merchantInfo.getClientRefId());
			requestJson.put("Version", merchantInfo.getVersion());
			requestJson.put("MerchantId", merchantInfo.getMerchantId());
			requestJson.put("ChannelID", AppConstants.CHANNEL_ID);
			requestJson.put("SDKVersion", "1.0.7.6");

			// set hash fields and request data
			PbsCommon.getInstance().setHashFields("",
					"", "0", "", "", "", "", "");
			RequestEnvelope reqEnvelope = PbsCommon.getInstance().buildRequest(
					2, requestJson,
					buildRequestData(), AppConstants.REQUEST_MODE);
			// If PbsCommon cannot build the envelope, its errorMessage becomes the result and
			// nothing is posted.
			if (reqEnvelope.success) {
				DebugLog.log(TAG + " Request :" + reqEnvelope);
				String rawResponse = HttpClient.post(
						url, reqEnvelope.payload.toString().getBytes());
				response = parseAckResponse(rawResponse);
				DebugLog.log(TAG + " Response :" + rawResponse);
			} else
				response.result = reqEnvelope.errorMessage;

		} catch (JSONException err) {
			response.result = err.toString();
		}
		return response;
	}

	private ApiResponse parseAckResponse(String response) {
		// PbsCommon.parseResponse unpacks the raw text. If it yields no responseJson, the
		// optString call below throws and the catch sets ERROR_MESSAGE.
		ApiResponse parsedResponse = PbsCommon.getInstance()
				.parseResponse(response);
		try {
			String msg;
			// get json object
			JSONObject bodyJson = parsedResponse.responseJson;
			String requestId = bodyJson.optString("RequestId");
			String displayMessage = bodyJson.optString("DisplayMessage");
			msg = bodyJson.optString("ResponseMessage");
			String errorKey = bodyJson.optString("ResponseCode");
			String responseData = bodyJson.optString("ResponseData");

			String clientRefId;

			// Trimmed code 0 is success. The balance sits in the Uires JSON string nested inside
			// ResponseData, so two parses follow.
			if (errorKey.trim().equals("0")) { // Success
				msg = "success";

				if (responseData != null
						&& !responseData.equalsIgnoreCase("null")
						&& !responseData.equalsIgnoreCase("")
						&& responseData.length() != 0) {
					JSONObject responseDatjobj = new JSONObject(responseData);

					String strResData = responseDatjobj
							.optString("Uires");
					JSONObject jObjResData = new JSONObject(strResData);
					availableBalance = jObjResData
							.optString("AvailableBalance");
				}

			} else {
				// get error message from service
				if (responseData != null
						&& !responseData.equalsIgnoreCase("null")
						&& !responseData.equalsIgnoreCase("")
						&& responseData.length() != 0) {
					JSONObject responseDatjobj = new JSONObject(responseData);

					String strResData = responseDatjobj.optString("Uires");

					clientRefId = bodyJson.optString("ClientRefID");

				}

				// handle status or failure response
				msg = Utils
						.handleFailResponse(context, errorKey, displayMessage);

			}

			parsedResponse.result = msg;

		} catch (Exception e) {
			// Parse failures are recorded in ErrorSingletone with the exception text.
			parsedResponse.result = AppConstants.ERROR_MESSAGE;
			ErrorSingletone.getInstance().setErrorMessage(parsedResponse.result);
			ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
		}
		return parsedResponse;
	}

	@Override
	protected ApiResponse doInBackground(Object... params) {

		return sendAcknowledgment();

	}

	@Override
	protected void onPostExecute(ApiResponse result) {

		super.onPostExecute(result);
		// Errors while dismissing are printed and ignored, so the Handler still gets its message.
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Success sends the balance string with arg1 1 and resultArg in arg2. Failure sends the
		// whole ApiResponse, not just its text, with arg1 0.
		if (result.result.equals("success")) {

			Message hMsg = new Message();
			hMsg.obj = availableBalance;
			hMsg.arg2 = resultArg;
			hMsg.arg1 = 1;
			handler.sendMessage(hMsg);
		} else {

			Message hMsg = new Message();
			hMsg.obj = result;
			hMsg.arg1 = 0;
			handler.sendMessage(hMsg);
		}

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// initialise progress dialog
		try {
			progressDialog = new LoadingDialog(context,
					context.getString(R.string.STR_PLEASE_WAIT));

			progressDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private Object buildRequestData() {

		JSONObject ack = new JSONObject();
		try {

			// With org.json, put with a null value removes the key, so a missing request id or RRN
			// leaves that field out rather than sending null.
			ack.put("X_CORRELATION_ID",
					PreferenceStore.getInstance(context)
							.getValue(PreferenceStore.MicroAtmKey.MICRO_ATM_REQUEST_ID,
									null));
			ack.put("RRN",
					PreferenceStore.getInstance(context).getValue(
							PreferenceStore.MicroAtmKey.MICRO_ATM_RRN, null));
			ack.put("Status", "S");

		} catch (Exception e) {
		}

		// Any put failure is ignored and the fields set so far are returned.
		return ack;
	}
}
