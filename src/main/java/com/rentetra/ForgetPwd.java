/*
 * Runs a password-reset screen. On submit it requires a 10-character mobile number and accepts an
 * optional e-mail, which must be well formed if given. It then builds a request from the mobile,
 * the SMS PIN field and the e-mail with sRequestClass.getPasswordRequest and posts it to
 * ForgotPassword through Volley under the tag "ForgetPwd_Req". An STCODE of "0" shows the server's
 * message, with an OK button that opens LoginActivity; any other code shows that message as an
 * error toast. The progress dialog is closed by the response and error listeners and also in
 * onPause, and Back returns to LoginActivity.
 */
package com.rentetra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwd extends AppCompatActivity {
	BaseActivity ba;
	Button forgotButton;
	EditText mobileno;
	EditText smspin;
	ImageView backarrow;
	EditText email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpwd);
		getSupportActionBar();
		ba = new BaseActivity();
		forgotButton = (Button) findViewById(R.id.btn_forgot);
		mobileno = (EditText) findViewById(R.id.mobileno);
		smspin = (EditText) findViewById(R.id.smspin);
		email = (EditText) findViewById(R.id.email);
		// The SMS PIN field is forced visible, and its text is sent as is: no check applies to it,
		// so an empty PIN is allowed.
		smspin.setVisibility(View.VISIBLE);
		
		forgotButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String emailentered = "";
				// The empty check comes before the length check so each case gets its own message.
				// For example, "98765" passes the first check and shows plsenterdigitmobno.
				if (mobileno.getText().toString().length() == 0) {
					
					BasePage.toastValidationMessage(ForgetPwd.this,getResources().getString(R.string.plsentermobileno),R.drawable.error);
					mobileno.requestFocus();
				} else if (mobileno.getText().toString().length() != 10) {
					
					BasePage.toastValidationMessage(ForgetPwd.this,getResources().getString(R.string.plsenterdigitmobno),R.drawable.error);
					mobileno.requestFocus();
				}else{
					// e-mail is optional, but must be well-formed when given
					if (email.getText().toString().length() == 0) {
						// When the e-mail field is empty, the request carries an empty e-mail
						// string.
						emailentered = "";
					}
					else{
						emailentered = email.getText().toString();
						Boolean result = BaseActivity.isValidEmail(emailentered);
						if (result == false) {
							
							BasePage.toastValidationMessage(ForgetPwd.this,getResources().getString(R.string.plsenteremailformat),R.drawable.error);
							email.requestFocus();
							return;
						}
					}
						try {
							// Shown before the request is queued. It is closed by whichever
							// listener runs, or by onPause if the user leaves first.
							BasePage.showProgressDialog(ForgetPwd.this);

							String url = "https://api.example/mRechargeWSA/"+
									"service.asmx/ForgotPassword";

							// Declared final so the anonymous getParams override can read it when
							// Volley sends the request.
							final String resStr = sRequestClass.getPasswordRequest(mobileno.getText().toString(),smspin.getText().toString(),emailentered);
							
							StringRequest strReq = new StringRequest(Request.Method.POST,
									url, new Response.Listener<String>() {

										@Override
										public void onResponse(String response) {
											Log.d("ForgetPwd", response);
											// Cancels any other requests still queued under this
											// screen's tag.
											AppController.getInstance().getRequestQueue().cancelAll("ForgetPwd_Req");
											try {
												// Keeps only the span from the first "{" to the last
												// "}". A reply without braces makes substring throw,
												// and the catch below handles it.
												String trimmed = response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1);
												JSONObject jsonObject = new JSONObject(trimmed);
												Log.d("jsonObject", jsonObject + "");

												JSONObject noti = jsonObject.getJSONObject("MRRESP");

												ResponseString.setStmsg(noti.getString("STMSG"));
												ResponseString.setStcode(noti.getString("STCODE"));
												
												// On success the server's own message is shown. OK
												// starts LoginActivity with a slide animation but
												// does not finish this activity.
												if (ResponseString.getStcode().equals("0")) {
													final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForgetPwd.this);
													alertDialog.setTitle(R.string.app_name);
													alertDialog.setMessage(ResponseString.getStmsg());
													alertDialog.setPositiveButton("OK",
																	new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog, int which) {
																			
																			Intent intent = new Intent(ForgetPwd.this, LoginActivity.class);
																			startActivity(intent);

																			overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
																			
																	    }
																	});
													alertDialog.show();
													
													
													
												} else {
													BasePage.toastValidationMessage(ForgetPwd.this, ResponseString.getStmsg(),R.drawable.error);
												}
												// Reached after both the success and failure
												// branches, so the progress dialog closes either
												// way.
												BaseActivity.closeProgressDialog();
											} catch (Exception e) {
												BaseActivity.closeProgressDialog();
												e.printStackTrace();
												Crashlytics.logException(e);
												BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd "+ getResources().getString(R.string.inconvinience),R.drawable.error);

											}
											
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											VolleyLog.d("ForgetPwd", "Error: " + error.getMessage());
											
											Crashlytics.logException(error);
											BaseActivity.closeProgressDialog();
											// NoConnectionError extends NetworkError in Volley, so
											// it is tested first to keep its specific message
											// reachable.
											if (error instanceof TimeoutError) {
												BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.timeout)+" "+getResources().getString(R.string.tryAgain),R.drawable.error);

											} else if (error instanceof NoConnectionError) {
												BasePage.toastValidationMessage(ForgetPwd.this,"ForgetPwd  " + getResources().getString(R.string.checkinternet),R.drawable.error);
											} else if (error instanceof AuthFailureError) {
												BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkAuth)+" "+getResources().getString(R.string.tryAgain),R.drawable.error);
											} else if (error instanceof ServerError) {
												BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.serverError)+" "+getResources().getString(R.string.tryAgain),R.drawable.error);
											} else if (error instanceof NetworkError) {
												BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkError)+" "+getResources().getString(R.string.tryAgain),R.drawable.error);
											} else {
												BasePage.toastValidationMessage(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.error_occured)+" "+getResources().getString(R.string.tryAgain),R.drawable.error);
											}
										}
									}) {
								@Override
								protected Map<String, String> getParams() {
									Map<String, String> params = new HashMap<String, String>();
									params.put("sRequest", resStr);
									return params;
								}

							};

							// Allows one retry with the timeout doubled, because the backoff
							// multiplier is 1.0.
							strReq.setRetryPolicy(new DefaultRetryPolicy(
									BaseActivity.connectTimeout,
									1, 1.0f));
							AppController.getInstance().addToRequestQueue(strReq,"ForgetPwd_Req");
						} catch (Exception ex) {
							ex.printStackTrace();
							Crashlytics.logException(ex);
						}
				}
				
			}
		});

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ensures the progress dialog does not stay up after the screen is paused.
		BaseActivity.closeProgressDialog();
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen, then opens LoginActivity with the reverse slide animation.
		finish();
		startActivity(new Intent(ForgetPwd.this,
				LoginActivity.class));

		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}


}
