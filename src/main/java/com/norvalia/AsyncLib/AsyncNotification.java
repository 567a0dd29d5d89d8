/*
 * Fetches the notification list from the SOAP service. onPreExecute resets the shared static state
 * and calls doInBackground, which shows a progress dialog, builds the envelope and queues a Volley
 * POST tagged "OTP_Req". The response listener parses the JSON inside the reply, collects each
 * TEXT into notificationArray and hands that list to the callback. The error paths close the
 * dialog, and all but the outer catch also show an error toast.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.NotificationCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class fetches notifications using Volley and stores them in {@link #notificationArray}.
 */
public class AsyncNotification {

	/**
	 * SOAP method name used to build the request envelope
	 */
	static String methodName, resStr;


	/**
	 * Static, so every instance overwrites the same raw response, status code and last SMSID and
	 * TEXT read; only TEXT reaches the list.
	 */
	static String resString, SMSID, TEXT, stcode, stmsg, envelope;

	/**
	 * Object to store the message from remote server
	 */
	Object objectType;

	Context context;
	/**
	 * Callback receiving the notification list
	 */
	NotificationCallback callback;

	/**
	 * used To Store Notification String into an list
	 * @param notificationArray List to Store Notification list
	 */
	public static ArrayList<String> notificationArray;

	/**
	 * Created in onPreExecute and used by the error listener to turn a VolleyError into a message,
	 * so doInBackground must not run before onPreExecute.
	 */
	BasePage ba;

	/**
	 * Declare callback Interface in Constructor
	 * @param context used to know application context
	 * @param callback declare Interface from another class 
	 */

	public AsyncNotification(Context context,
			NotificationCallback callback) {
		this.context = context;
		this.callback = callback;

	}

	/**
	 * Must be called first: it replaces notificationArray with a new list, so a list already
	 * passed to a callback keeps its entries while the new fetch fills a fresh one.
	 */
	public void onPreExecute(String strMethodName) {

		methodName = strMethodName;
		ba = new BasePage();
		notificationArray = new ArrayList<String>();

		doInBackground();

	}

	protected void doInBackground() {

		BasePage.showProgressDialog(context);
		resStr = sRequestClass.getcitylist("GNOTL");
		// Wraps the request payload with the stored methodName into the envelope that getBody
		// sends.
		envelope = BasePage.soapRequestdata(resStr, methodName);

		try {

			String serviceURL = CommonSettingGeSe.getURL() + "service.asmx";			
			StringRequest strReq = new StringRequest(Request.Method.POST, serviceURL,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							Log.d("611", response);

							// Cancels every request still queued under the "OTP_Req" tag, such as
							// a repeated fetch, so only this response is handled.
							AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");

							resString = response;

							// A null or empty body skips parsing, so neither the dialog nor the
							// callback is touched.
							if(resString != null && !resString.isEmpty()){

								try {
									final String USER = "MRRESP";
									// Keeps the text from the first "{" to the last "}" inclusive,
									// dropping the surrounding XML; "<r>{"MRRESP":{}}</r>" yields
									// "{"MRRESP":{}}". Without any "{", indexOf gives -1,
									// substring throws, and the generic catch shows the toast.
									String strParsingRes = resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1);								
									JSONObject jsonObject = new JSONObject(strParsingRes);
									Log.d("jsonObject asynctask2", jsonObject + "");
									JSONObject jsonobject = jsonObject.getJSONObject(USER);

									stcode = jsonobject.getString("STCODE");

									ResponseString.setStcode(stcode);
									objectType = jsonobject.get("STMSG");
									// An array adds every entry's TEXT; a single object adds its
									// TEXT only when STCODE is "0" and is otherwise stored as the
									// status message; any other type adds nothing, and the
									// callback still runs with an empty list.
									if (objectType instanceof JSONArray) {
										JSONArray msgArray = jsonobject.getJSONArray("STMSG");
										for (int i = 0; i < msgArray.length(); i++) {
											JSONObject mJSONObject = msgArray.getJSONObject(i);
											SMSID=mJSONObject.getString("SMSID");
											TEXT=mJSONObject.getString("TEXT");
											notificationArray.add(TEXT);
										}
									} else if (objectType instanceof JSONObject) {
										if(stcode.equals("0")){
											JSONObject mJSONObject = jsonobject.getJSONObject("STMSG");
											SMSID=mJSONObject.getString("SMSID");
											TEXT=mJSONObject.getString("TEXT");
											notificationArray.add(TEXT);
										}	else{
											ResponseString.setStmsg(jsonobject.getString("STMSG"));
										}
									} 


									BasePage.closeProgressDialog();
									// The callback receives the static list itself, not a copy.
									callback.run(notificationArray);                    			               			
								}
								catch (JSONException e) {
									e.printStackTrace();
									Crashlytics.logException(e);
									BasePage.closeProgressDialog();
									BasePage.toastValidationMessage(context,"611  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
								} catch (Exception e) {
									e.printStackTrace();
									Crashlytics.logException(e);
									BasePage.closeProgressDialog();
									BasePage.toastValidationMessage(context,"611  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
								}
							}			
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d("611", "Error: " + error.getMessage());
							Crashlytics.logException(error);

							BasePage.closeProgressDialog();
							BasePage.toastValidationMessage(context, ba.ErrorChecking(context, "611", error), R.drawable.error);


						}
					}) {


				@Override
				public String getBodyContentType() {
					return "application/soap+xml";
				}

				@Override
				public byte[] getBody() throws AuthFailureError {
					// Reads the static envelope when Volley builds the body, so it sends whatever
					// envelope holds at that moment.
					return envelope.getBytes();
				}

			};

			// One retry after the first timeout; with a backoff multiplier of 1 the retry waits
			// twice Constants.connectTimeout.
			strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,1,1f));
			AppController.getInstance().addToRequestQueue(strReq, "OTP_Req");

		}catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			BasePage.closeProgressDialog();
		}
	}
}
