/*
 * Shows a dialog that reads a one-time code and posts it to a validation web service through the
 * shared Volley request queue. On submit, the handler checks that the field is not empty, then
 * callWebService builds a POST request whose single form parameter comes from
 * sRequestClass.getValidateOTP. The response listener extracts the JSON object embedded in the
 * reply and stores its status message and code in the static ResponseString holder. On code "0" it
 * records an OTP status row for the login id if none exists, then opens HomePage. Any other code,
 * a parse failure or a network error shows an error toast.
 */
package com.rentetra;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOTP extends DialogFragment {

    EditText editOTP;
    Button btnCancel, btnSubmit;
    /**
     * Holds the text read on the last submit. The request body uses callWebService's own
     * parameter, which shadows this field inside that method.
     */
    String otp;
    TextInputLayout otpInputLayout;
    BaseActivity baseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_otp_layout, null, false);
        editOTP = rootView.findViewById(R.id.otp);
        btnCancel = rootView.findViewById(R.id.btnReject);
        btnSubmit = rootView.findViewById(R.id.btnAccept);
        otpInputLayout = rootView.findViewById(R.id.otpInputLayout);
        baseActivity = new BaseActivity();
        return rootView;
    }

    /**
     * Listeners are attached here because onCreateView has already assigned the button and field
     * references they use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = editOTP.getText().toString();
                // Only an empty field is rejected. Whitespace or any other text is sent as typed,
                // and the error is shown on the surrounding input layout.
                if (otp.length() <= 0) {
                    otpInputLayout.setErrorEnabled(true);
                    otpInputLayout.setError("Enter OTP");
                    editOTP.requestFocus();
                } else {
                    callWebService(otp);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

    }

    /**
     * Shows the progress dialog, then queues the request under the tag "Send_Login". The dialog is
     * closed by the listener branches below, not by this method.
     */
    public void callWebService(final String otp) {
        BasePage.showProgressDialog(getActivity());
        try {
            StringRequest sendloginrequest = new StringRequest(Request.Method.POST,
                    "https://recharge-service.example/mRechargeWSA/service.asmx/ValidateOTP",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Log.d("Response", response);
                            // Once a reply arrives, other queued requests with the same tag are
                            // dropped, so a second submit still in flight is not delivered to this
                            // listener.
                            AppController.getInstance().getRequestQueue().cancelAll("Send_Login");

                            if (response == null || response.isEmpty()) {
                                return;
                            }

                            try {

                                // Text may surround the JSON, so the substring runs from the first
                                // '{' to the last '}' inclusive. For abc{"a":1}xyz, indexOf gives
                                // 3 and lastIndexOf+1 gives 10, keeping {"a":1}. If there is no
                                // brace, substring throws and the catch below handles it.
                                String jsonresult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jsonresult);
                                Log.d("jsonObject", "" + jsonObject);
                                // Expects a nested MRRESP object with STMSG and STCODE strings. A
                                // missing key throws JSONException. The values go into the static
                                // ResponseString so later screens can read them.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                                ResponseString.setStmsg(jsonObject1.getString("STMSG"));
                                ResponseString.setStcode(jsonObject1.getString("STCODE"));
                                if (ResponseString.getStcode().equals("0")) {
                                    BasePage.closeProgressDialog();

                                    DatabaseHelper db = new DatabaseHelper(getActivity());
                                    // Looks up an OTP status row whose MobileNumber column equals
                                    // the login id in ResponseString. A row with status "0" is
                                    // inserted only when none is found, so repeated logins add no
                                    // duplicates.
                                    Cursor cursor = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", ResponseString.getLoginId());
                                    if (cursor != null && cursor.getCount() <= 0) {
                                        db.saveOTPStatus(DatabaseHelper.sqtable_OTPStatus, ResponseString.getLoginId(), "0");
                                    }
                                    cursor.close();

                                    // Opens the home screen with backpage set to "home".
                                    Intent i = new Intent(getActivity(), HomePage.class);
                                    i.putExtra("backpage", "home");
                                    getActivity().startActivity(i);
                                } else {
                                    BaseActivity.closeProgressDialog();
                                    BaseActivity.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
                                }

                            } catch (Exception e) {
                                // Parse and database failures are logged to Crashlytics and shown
                                // with the generic inconvenience message.
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BaseActivity.closeProgressDialog();
                                BaseActivity.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.inconvinience), R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures land here, including timeouts once the retry policy
                            // below gives up.
                            Crashlytics.logException(error);
                            BaseActivity.closeProgressDialog();
                            BaseActivity.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    })

            {
                // Volley calls this when it builds the POST body. It sends one form field, named
                // by Constants.REQUESTATTR, carrying the request text for this code.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(Constants.REQUESTATTR, sRequestClass.getValidateOTP(otp));
                    return params;
                }
            };

            // Uses the app-wide connect timeout with Volley's default retry count and backoff
            // multiplier.
            sendloginrequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            String Send_Login = "Send_Login";
            // This tag is the one cancelAll uses in the response listener.
            AppController.getInstance().addToRequestQueue(sendloginrequest, Send_Login);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
