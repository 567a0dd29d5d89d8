/*
 * Base of the AsyncLib list tasks. A subclass builds its request XML and calls send, then receives
 * parsed rows through onRow, extra top-level fields through onResponse and completion through
 * onDone, in that order.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SOAP call the AsyncLib tasks share: posts an MRREQ to service.asmx, stores STCODE / STMSG in
 * {@link ResponseString}, hands every STMSG row (array, or one object on success) to {@link #onRow}
 * and then calls {@link #onDone}.
 */
abstract class SoapListTask {

	/**
	 * Used for the progress dialog and for the error alert and its strings.
	 */
	Context context;
	/** shows the progress dialog and closes it when the answer is in */
	boolean showDialog = true;

	SoapListTask(Context context) {
		this.context = context;
	}

	abstract void onRow(JSONObject row) throws Exception;

	/** top-level MRRESP fields besides the rows */
	void onResponse(JSONObject mrresp) {
	}

	abstract void onDone(String stcode);

	/**
	 * Queues the request and returns at once; all parsing runs later in the Volley listener.
	 * Subclasses call it from onPreExecute after resetting their list, because onRow appends to
	 * that list.
	 */
	void send(final String methodName, String requestXml) {
		if (showDialog)
			BasePage.showProgressDialog(context);
		final String envelope = BasePage.soapRequestdata(requestXml, methodName);
		// The same tag queues the request and cancels on answer, so other requests of this method
		// still queued are dropped once one answers.
		final String reqTag = methodName + "_Req";
		try {
			StringRequest sr = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d(methodName, response);
							AppController.getInstance().getRequestQueue().cancelAll(reqTag);
							try {
								// The SOAP reply wraps a JSON text, and cutting from the first '{'
								// to the last '}' isolates it. A reply with no '{' makes substring
								// throw, which the catch below handles.
								JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
								String stcode = object.getString("STCODE");
								ResponseString.setStcode(stcode);
								Object objectType = object.get("STMSG");
								if (objectType instanceof JSONArray) {
									JSONArray rows = (JSONArray) objectType;
									for (int i = 0; i < rows.length(); i++)
										onRow(rows.getJSONObject(i));
								} else if (objectType instanceof JSONObject && stcode.equals("0")) {
									onRow((JSONObject) objectType);
								} else {
									ResponseString.setStmsg(object.getString("STMSG"));
								}
								// Qualified with SoapListTask.this because inside the anonymous
								// Listener the bare name would resolve to its onResponse(String).
								SoapListTask.this.onResponse(object);
								if (showDialog)
									BasePage.closeProgressDialog();
								// Also reached for error codes with no rows added, so callbacks
								// get an empty list and must read ResponseString for the message.
								onDone(stcode);
							} catch (Exception e) {
								e.printStackTrace();
								Crashlytics.logException(e);
								BasePage.closeProgressDialog();
								BasePage.toastValidationMessage(context, methodName + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d(methodName, "Error: " + error.getMessage());
							Crashlytics.logException(error);
							BasePage.closeProgressDialog();
							BasePage.toastValidationMessage(context, BasePage.ErrorChecking(context, methodName, error), R.drawable.error);
						}
					}) {
				@Override
				public byte[] getBody() {
					return envelope.getBytes();
				}

				@Override
				public String getBodyContentType() {
					return "application/soap+xml";
				}
			};
			// Allows one retry. The backoff multiplier of 1 gives the retry the same timeout.
			sr.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1f));
			AppController.getInstance().addToRequestQueue(sr, reqTag);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			BasePage.closeProgressDialog();
		}
	}
}
