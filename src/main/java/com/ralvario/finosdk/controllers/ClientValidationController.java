/*
 * Runs the client validation call as an AsyncTask. onPreExecute shows a wait dialog and creates
 * the SessionInfo and master database handles. doInBackground builds and posts the request and
 * parses the reply, and onPostExecute reports the outcome to the caller's Handler. The reply is
 * decrypted either with keys held by the PbsCommon singleton or with a fixed response key,
 * depending on AppConstants.ENCRYPTION_ENABLED. A successful reply fills the merchant fields of
 * SessionInfo. When it also carries a bank master version newer than the one in the MasterData
 * preferences, the bank master table is replaced and the new version is stored.
 */
package com.ralvario.finosdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.network.PbsCommon;
import com.ralvario.finosdk.network.HttpClient;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.encryption.AES_BC;
import com.ralvario.finosdk.encryption.EncryptionUtils;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.helpers.DebugLog;
import com.ralvario.finosdk.helpers.Utils;
import com.ralvario.finosdk.models.CustomerSession;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.ResponseCache;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.prefs.PreferenceStore;
import com.ralvario.finosdk.models.sqlite.BankMasterRecord;
import com.ralvario.finosdk.models.sqlite.MasterDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client validation controller: sends the client validation request to the
 * service, parses the response, stores the merchant details and refreshes the
 * bank master data.
 */
public class ClientValidationController extends AsyncTask<Void, Void, String> {

	private Context context;
	private String TAG = "ClientValidationController";
	private String url;
	private Handler handler;
	private LoadingDialog progressDialog;
	/**
	 * Assigned only in onPreExecute, so parseResponse can fill merchant details only when the task
	 * runs through execute().
	 */
	private SessionInfo merchantInfo;
	private ResponseCache sessionResponse;
	private CustomerSession sessionInfo;
	private String requestData;
	/**
	 * Sent as MethodId in the request body.
	 */
	String methodId = "1";
	/**
	 * The MasterData preferences hold MasterVersion, the bank master version stored locally; it is
	 * sent with each request and compared with the version in the reply.
	 */
	SharedPreferences masterPrefs;
	SharedPreferences.Editor masterPrefsEditor;
	/**
	 * Assigned only in onPreExecute, so parseResponse can write bank master rows only when the
	 * task runs through execute().
	 */
	private MasterDatabase bankMasterDb;
	PreferenceStore responseCache;

	/**
	 * CLIENT VALIDATION CONTROLLER CONSTRUCTOR
	 * 
	 * @param context
	 *            Context
	 * @param handler
	 *            Handler
	 * @param requestData
	 *            Client request data
	 */
	public ClientValidationController(Context context, Handler handler,
			String requestData) {
		super();
		this.context = context;
		this.handler = handler;
		this.requestData = requestData;
		url = "https://partner.api.example/PaymentBankBCAPI/UIService.svc/ClientValidationRequest";

		// Mode 0 is Context.MODE_PRIVATE; one editor is taken here and reused for the version
		// write in parseResponse.
		masterPrefs = context.getSharedPreferences("MasterData", 0);
		masterPrefsEditor = masterPrefs.edit();

		sessionResponse = ResponseCache.getInstance();
		sessionInfo = CustomerSession.getInstance();
	}

	/**
	 * Parses the client validation response and stores the merchant and bank
	 * master details.
	 * 
	 * @param response
	 *            String
	 * @return String
	 */
	private String parseResponse(String response) {

		// Text starting with Error: is handed straight back without parsing, so onPostExecute
		// treats it as a failure string.
		if (response.startsWith("Error:")) {
			return response;
		}
		try {
			String value, displayMsg, reponseKey, responseData, decrypted;
			JSONObject jO;
			if (AppConstants.ENCRYPTION_ENABLED) {

				JSONObject responseJson = new JSONObject(response);

				String payloadResponse = (String) responseJson
						.opt("payloadResponse");
				String dk = responseJson.optString("dk");
				String seq = responseJson.optString("seq");

				String responseCode = responseJson.optString("rc");
				String desCryptSeqString = "";
				String dkDecrypted = "";
				// rc is checked on the outer envelope before the payload is touched. On success
				// the reply carries a fresh key and sequence, both decrypted with the uuid. The
				// key must be stored first because the payload is then decrypted with getKey().
				if (PbsCommon.getInstance().parseResponseCode(responseCode) == 0) // Success
				{
					// decrypt the new key and sequence with the uuid, then the
					// payload with that key
					dkDecrypted = AES_BC.getInstance().decryptDecode(
							Utils.replaceNewLine(dk),
							PbsCommon.getInstance().getUuid());
					PbsCommon.getInstance().setKey(dkDecrypted);

					desCryptSeqString = AES_BC.getInstance().decryptDecode(
							Utils.replaceNewLine(seq),
							PbsCommon.getInstance().getUuid());
					PbsCommon.getInstance().setSequence(desCryptSeqString);

					decrypted = AES_BC.getInstance().decryptDecode(
							Utils.replaceNewLine(payloadResponse),
							PbsCommon.getInstance().getKey());

					JSONObject jobj = new JSONObject(decrypted);
					value = jobj.optString("ResponseMessage");
					displayMsg = jobj.optString("DisplayMessage");
					reponseKey = jobj.optString("ResponseCode");
					responseData = jobj.optString("ResponseData");

					sessionResponse.setDisplayMessage(displayMsg);
					sessionResponse.setResponseCode(reponseKey);

					jO = new JSONObject(decrypted);

				} else {

					// On a non-zero rc no new key arrives, so the payload is decrypted with the
					// uuid alone.
					decrypted = AES_BC.getInstance().decryptDecode(
							Utils.replaceNewLine(payloadResponse),
							PbsCommon.getInstance().getUuid());

					JSONObject jobj = new JSONObject(decrypted);
					value = jobj.optString("ResponseMessage");
					displayMsg = jobj.optString("DisplayMessage");
					reponseKey = jobj.optString("ResponseCode");
					responseData = jobj.optString("ResponseData");

					sessionResponse.setDisplayMessage(displayMsg);
					sessionResponse.setResponseCode(reponseKey);

					jO = new JSONObject(decrypted);

				}

			} else {
				// Without envelope encryption the body is plain JSON and only ResponseData is
				// encrypted, under the fixed RESPONSE_DATA_KEY.
				jO = new JSONObject(response);
				value = jO.optString("ResponseMessage");
				displayMsg = jO.optString("DisplayMessage");
				reponseKey = jO.optString("ResponseCode");
				responseData = jO.optString("ResponseData");
				responseData = AES_BC.getInstance().decryptDecode(responseData,
						AppConstants.RESPONSE_DATA_KEY);

			}

			// The session id is stored whatever the response code, and the next request sends it
			// as SessionId; a missing field stores an empty string.
			PbsCommon.getInstance().setSessionId(jO.optString("SessionId"));

			// The comparison is trimmed, so " 0" also counts as success; any other code goes to
			// Utils.handleFailResponse.
			if (reponseKey.trim().equals("0")) {

				// optString does not return null, so in practice an empty value or the literal
				// text null makes the result fail.
				if (!(responseData != null
						&& !responseData.equalsIgnoreCase("null")
						&& !responseData.equalsIgnoreCase("")
						&& responseData.length() != 0)) {
					return "fail";
				}

				// ResponseData holds JSON whose ClientReq member is itself a JSON string, hence
				// the second parse.
				JSONObject resDataobj = new JSONObject(responseData);
				String clientReq = resDataobj.optString("ClientReq");
				JSONObject jObjclntRes = new JSONObject(clientReq);

				merchantInfo.setMerchantId(jObjclntRes.optString("MerchantId"));
				merchantInfo.setServiceId(jObjclntRes.optString("SERVICEID"));
				merchantInfo.setReturnUrl(jObjclntRes.optString("RETURNURL"));
				merchantInfo.setVersion(jObjclntRes.optString("Version"));
				merchantInfo.setAmount(jObjclntRes.optString("Amount"));
				merchantInfo.setClientRefId(jObjclntRes.optString("ClientRefID"));

				merchantInfo.setClientInitiatorId(jObjclntRes.optString("ClientInitiatorId"));

				String bankMasterDetails = resDataobj.optString("BankMaster");

				if (!bankMasterDetails.equals("")) {

					JSONObject bankDetailsObj = new JSONObject(
							bankMasterDetails);

					// Example: stored MasterVersion 3 and versionID 5 replaces the table and
					// stores 5. A versionID of 3, or a missing versionID (optInt gives 0), leaves
					// the table and version untouched.
					int newVersion = bankDetailsObj.optInt("versionID");

					int currentVersion = masterPrefs.getInt("MasterVersion", 0);

					if (newVersion > currentVersion) {
						// A missing CacheMaster makes getJSONArray throw, which ends in the catch
						// below with ERROR_MESSAGE.
						JSONArray jsonArray = bankDetailsObj
								.getJSONArray("CacheMaster");
						// An empty array keeps the old rows and the old version, so the version
						// check repeats on the next reply.
						if (jsonArray != null && jsonArray.length() > 0) {

							// The table is cleared before the rows are built, so an exception
							// inside the loop leaves it empty while the old version stays stored.
							bankMasterDb.deleteTable(48);

							// prepare bulk insert
							ArrayList<BankMasterRecord> sqliteData = new ArrayList<>();

							for (int index = 0; index < jsonArray.length(); index++) {

								JSONObject jsonObj = jsonArray
										.getJSONObject(index);

								BankMasterRecord record = new BankMasterRecord(
										jsonObj.optString("IFSC"),
										jsonObj.optInt("ImpsStatus"),
										jsonObj.optInt("DefaultIFSCStatus"),
										jsonObj.optString("BankName"),
										jsonObj.optBoolean("IsActive"),
										jsonObj.optInt("VerifyStatus"),
										jsonObj.optString("DefaultIIFSCCode"),
										jsonObj.optBoolean("AEPSStatus"),
										jsonObj.optInt("NBIN"),
										jsonObj.optBoolean("NBINStatus"),
										jsonObj.optInt("IMPSNBIN"));
								sqliteData.add(record);

							}

							// populate master database
							bankMasterDb.insertRecords(48, sqliteData);

							// The version is saved only after the insert; commit writes it
							// synchronously, so the next request already reports it.
							masterPrefsEditor.putInt("MasterVersion",
									newVersion);
							masterPrefsEditor.commit();

						}
					}

				}

				return "success";

			} else {

				return Utils.handleFailResponse(context, reponseKey, displayMsg);

			}

		} catch (Exception e) {
			// Any exception, including JSON or decryption failures, is recorded in ErrorSingletone
			// and turned into ERROR_MESSAGE, which onPostExecute treats as failure.
			e.printStackTrace();

			ErrorSingletone.getInstance().setErrorDtlsMessage(e.toString());
			ErrorSingletone.getInstance().setErrorMessage(AppConstants.ERROR_MESSAGE);

			return AppConstants.ERROR_MESSAGE;

		}

	}

	/**
	 * Sends the client validation request to the remote server and parses the
	 * response.
	 * 
	 * @return String
	 */
	public String sendRequest() {

		try {

			String signin = "";
			JSONObject payloadJson = new JSONObject();
			JSONObject reqJson = new JSONObject();

			reqJson.put("IsEncrypt", AppConstants.IS_ENCRYPT);

			reqJson.put("MethodId", methodId);

			// Reports the locally stored bank master version so the reply's version can be
			// compared with it.
			reqJson.put("Version", masterPrefs.getInt("MasterVersion", 0));
			reqJson.put("SessionId", PbsCommon.getInstance().getSessionId());
			reqJson.put("ChannelID", AppConstants.CHANNEL_ID);
			reqJson.put("SDKVersion", "1.0.7.6");
			// SessionId is read above from the current instance before renewInstance runs; every
			// getUuid call below comes after the renewal.
			PbsCommon.renewInstance();

			if (AppConstants.ENCRYPTION_ENABLED) {
				// set client request data
				reqJson.put("RequestData", requestData);

				// The whole request, RequestData included, is encrypted with the uuid. hashValue
				// is the hash of the uuid plus LOGIN, also encrypted with the uuid, and sessionId
				// comes from EncryptionUtils.buildSessionId.
				String dataEncrypt = AES_BC.getInstance().encryptEncode(
						reqJson.toString(),
						PbsCommon.getInstance().getUuid());

				// replaceNewLine removes line breaks from the encoded text before it is placed in
				// the JSON.
				payloadJson.put("payloadData",
						Utils.replaceNewLine(dataEncrypt));
				payloadJson
						.put("hashValue",
								Utils.replaceNewLine(AES_BC
										.getInstance()
										.encryptEncode(
												EncryptionUtils
														.hash(PbsCommon
																.getInstance()
																.getUuid()
																+ "LOGIN"),
												PbsCommon.getInstance()
														.getUuid())));
				payloadJson.put("sessionId", Utils.replaceNewLine(
						(EncryptionUtils
								.buildSessionId(context, PbsCommon.getInstance().getUuid()))));

				signin = payloadJson.toString();
			} else {

				// set client request data
				reqJson.put("RequestData", requestData);

				signin = reqJson.toString();
			}

			DebugLog.log(TAG + " Request: " + signin);

			// post the request
			String response = HttpClient
					.post(url, signin.getBytes());

			DebugLog.log(TAG + " Response :" + response);

			// parse reponse
			return parseResponse(response);

		} catch (JSONException err) {
			// A JSON build failure returns the exception text, which onPostExecute reports as a
			// failure.
			return err.toString();
		}

	}

	@Override
	protected String doInBackground(Void... params) {

		// Runs on a worker thread after onPreExecute has run on the main thread, so merchantInfo
		// and bankMasterDb are already set.
		return sendRequest();

	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		progressDialog.dismiss();
		// Only the exact string success passes. The Handler then gets arg1 1 with the filled
		// SessionInfo; otherwise it gets arg1 0 with the failure text.
		if (result.equals("success")) {
			Message hMsg = new Message();
			hMsg.obj = merchantInfo;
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
		responseCache = PreferenceStore.getInstance(context);

		bankMasterDb = MasterDatabase.getInstance(context);

		// initialise progress dialog
		progressDialog = new LoadingDialog(context,
				context.getString(R.string.STR_PLEASE_WAIT));
		progressDialog.show();

		// A new SessionInfo is created for each run, before doInBackground fills it.
		merchantInfo = SessionInfo.createInstance();

	}

}
