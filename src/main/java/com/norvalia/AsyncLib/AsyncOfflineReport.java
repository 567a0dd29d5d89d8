/*
 * Fetches the offline transaction report for a date range, operator and status from the SOAP
 * service. The constructor stores the filters, and onPreExecute resets the shared list, shows a
 * progress dialog and calls doInBackground. doInBackground builds the envelope from the filters
 * and queues a Volley POST tagged "oofflineReport_Req". The response listener turns each STMSG
 * record into an OfflineReportGeSe, adds it to trnreportArray and passes the list to the callback.
 * The error paths close the dialog and, except the outer catch, show an error toast.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OfflineReportGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.offlinerptCallback;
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

public class AsyncOfflineReport {

	/**
	 * Raw request payload built from the filters before it is wrapped into the envelope.
	 */
	public static String resStr;

	/**
	 * @param                resString String response
	 * @param                stcode String response status code
	 * @param        fromdate Offline report from date selected by the user
	 * @param        todate Offline report to date selected by the user
	 * @param        statusId Offline report StatusId selected by the user
	 * @param        opratorId Offline report OperatorId selected by the user
	 * */
	public static String resString = "",stcode,fromdate,todate,opratorId,statusId,id;

	/** Context application context */
	private Context context;
	
	/**
	 * Hold the full parsed reply and its MRRESP object from the latest response.
	 */
	JSONObject jsonObject,object;
	
	/**
	 * @param    methodName SOAP method name used to build the request envelope
	 * @param                envelope String convert into byte();
	 * */
	public static String methodName,envelope;
	
	/**
	 * @param trnreportArray List to store the parsed OfflineReportGeSe values
	 */
	public static ArrayList<OfflineReportGeSe> trnreportArray;
	
	/*** A class object to instantiate BasePage class */
	BasePage ba;

	public OfflineReportGeSe reportSetterGetter;

	/**
	 * Type of STMSG, which decides whether it is read as a list, a single record or a message.
	 */
	Object objectType;
	
	/**
	 * object to implement offlinerptCallback
	 * 
	 * @see offlinerptCallback */

	offlinerptCallback call;

	/**
	 * The filters are assigned to static fields through this, so constructing another instance
	 * replaces them for any instance that has not yet run doInBackground.
	 */
	public AsyncOfflineReport(Context context,offlinerptCallback call,String fromdate,String todate,String opratorId,String statusId) {

		this.context = context;
		this.fromdate = fromdate;
		this.todate = todate;       
		this.opratorId = opratorId;
		this.statusId = statusId;
		this.call = call;

	}

	/**
	 * Prepares the report list, shows the progress dialog and starts the request
	 * 
	 * @param strMethodName SOAP method name
	 */

	public void onPreExecute(String strMethodName) {

		// Order matters: methodName and ba must be set and the list replaced before doInBackground
		// builds the envelope and can receive errors.
		methodName = strMethodName;
		ba = new BasePage();    	
		trnreportArray = new ArrayList<OfflineReportGeSe>();
		BasePage.showProgressDialog(context);


		doInBackground();

	}

	/**  Builds the request and queues it; the response is parsed in the listener */

	
	protected void doInBackground() {

		// The payload carries the four filters given to the constructor, read from the static
		// fields at this moment.
		resStr = sRequestClass.getutiltyreport ("OFFTRNREP",fromdate,todate,opratorId,statusId);
		envelope = BasePage.soapRequestdata(resStr, methodName);

		try {

			String serviceURL = CommonSettingGeSe.getURL()+"service.asmx";

			StringRequest strReq = new StringRequest(Request.Method.POST, serviceURL,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							// Cancels any other request still queued under this tag so a repeated
							// report fetch does not deliver twice.
							AppController.getInstance().getRequestQueue().cancelAll("oofflineReport_Req");

							resString = response;

							// A null or empty body is ignored: no dialog close, no callback.
							if (resString != null && !resString.isEmpty()) {

								try {

									final String USER = "MRRESP";
									// Takes the JSON between the first "{" and the last "}"
									// inclusive; a reply with no "{" makes substring throw, which
									// reaches the generic catch.
									String strParsingRes = resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1);
									jsonObject = new JSONObject(strParsingRes);
									object = jsonObject.getJSONObject(USER);				    			   

									// This local code is what ResponseString receives and what the
									// single-record branch tests.
									String stcode = object.getString("STCODE");
									ResponseString.setStcode(stcode);


									objectType = object.get("STMSG");
									if (objectType instanceof JSONArray) {
										JSONArray msgArray = object.getJSONArray("STMSG");
										// Each array entry becomes one report row; a missing
										// string field makes getString throw a JSONException, so
										// the toast appears and the callback does not run.
										for (int i = 0; i < msgArray.length(); i++) {
											JSONObject mJSONObject = msgArray.getJSONObject(i);

											OfflineReportGeSe reportSetterGetter = new OfflineReportGeSe();

											reportSetterGetter.setTrnNo(mJSONObject.getString("TRNID"));
											reportSetterGetter.setTrnDate(mJSONObject.getString("TRNDATE"));      		
											reportSetterGetter.setCustomerMob(mJSONObject.getString("CSTMOB"));
											reportSetterGetter.setAmount(mJSONObject.getString("AMT"));
											reportSetterGetter.setStatusText(mJSONObject.getString("STTEXT"));
											reportSetterGetter.setService(mJSONObject.getString("SERNAME"));
											reportSetterGetter.setServiceId(mJSONObject.getString("SERID"));
											reportSetterGetter.setCustomerName(mJSONObject.getString("CSTNAME"));
											// optInt yields 0 when RECEIPT is absent or not
											// numeric, so receipt status never aborts parsing.
											reportSetterGetter.setReceiptStatus(mJSONObject.optInt("RECEIPT"));
											trnreportArray.add(reportSetterGetter);
										}
									} else if (objectType instanceof JSONObject) {
										// A single-object STMSG counts as a record only with
										// STCODE "0"; with any other code nothing is added and the
										// callback gets an empty list.
										if (stcode.equals("0")) {

											JSONObject mJSONObject = object.getJSONObject("STMSG");
											OfflineReportGeSe reportSetterGetter = new OfflineReportGeSe();  
											reportSetterGetter.setTrnNo(mJSONObject.getString("TRNID"));
											reportSetterGetter.setTrnDate(mJSONObject.getString("TRNDATE"));              		
											reportSetterGetter.setServiceId(mJSONObject.getString("SERID"));
											reportSetterGetter.setCustomerMob(mJSONObject.getString("CSTMOB"));
											reportSetterGetter.setAmount(mJSONObject.getString("AMT"));
											reportSetterGetter.setStatusText(mJSONObject.getString("STTEXT"));
											reportSetterGetter.setService(mJSONObject.getString("SERNAME"));
											reportSetterGetter.setCustomerName(mJSONObject.getString("CSTNAME"));
											reportSetterGetter.setReceiptStatus(mJSONObject.optInt("RECEIPT"));
											trnreportArray.add(reportSetterGetter);

										}}  else {

											// Reached when STMSG is neither an array nor an
											// object, such as a plain text message, which is
											// stored for callers to show.
											ResponseString.setStmsg(object.getString("STMSG"));

										}

									BasePage.closeProgressDialog();					    			
									// The callback receives the static list itself; a later
									// onPreExecute assigns a new list instead of clearing this
									// one.
									call.run(trnreportArray);
                 
								}catch (JSONException e) {
									e.printStackTrace();
									Crashlytics.logException(e);
									BasePage.closeProgressDialog();
									// The "151" prefix in the toast is the same code passed to
									// ErrorChecking for network errors.
									BasePage.toastValidationMessage(context,"151  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
								} catch (Exception e) {
									Crashlytics.logException(e);
									e.printStackTrace();
									BasePage.closeProgressDialog();
									BasePage.toastValidationMessage(context,"151  "+context.getResources().getString(R.string.error_occured),R.drawable.error);
								}
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							VolleyLog.d("151", "Error: " + error.getMessage());
							Crashlytics.logException(error);

							BasePage.closeProgressDialog();
							// ba comes from onPreExecute, which therefore has to run before any
							// request is queued.
							String errormessage = ba.ErrorChecking(context, "151", error);

							BasePage.toastValidationMessage(context, errormessage, R.drawable.error);

						}

					}) {

				@Override
				public String getBodyContentType() {
					return "application/soap+xml";
				}
				@Override
				public byte[] getBody() throws AuthFailureError {
					// Serialises the static envelope with the platform default charset when Volley
					// sends the request.
					return envelope.getBytes();
				}
			};	
			// Allows one retry; the backoff multiplier of 1 doubles the timeout for that retry.
			strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,1,1f));
			AppController.getInstance().addToRequestQueue(strReq, "oofflineReport_Req");

		}catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
			BasePage.closeProgressDialog();
		}
	}
}
