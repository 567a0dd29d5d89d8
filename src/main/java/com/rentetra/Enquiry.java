/*
 * Runs a membership enquiry form. onCreate binds the input fields and opens a picker dialog when
 * the type label is tapped. On submit it checks the fields in a fixed order and shows only the
 * first failure. When every check passes, it builds a request string with sRequestClass.getEnquiry
 * and posts it to the MembershipEnquiry endpoint through Volley under the tag "Enquiry_Req", then
 * parses the JSON reply. A progress dialog opens before the post and is closed in each response
 * and error branch. The static txtMtype and mtypeNo are visible to other code: validation checks
 * the label's text, while mtypeNo is what gets sent.
 */
package com.rentetra;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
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

public class Enquiry extends AppCompatActivity {

    EditText editFname,editLname,editFirm,editEmail,editMobile,editRefmob,editCity;
    /**
     * Snapshots of the inputs, refreshed on every submit click. They feed getEnquiry at once, so
     * edits made after a request is built do not change that request.
     */
    String fname = "", lname ="", mobile="", email="", firm="", mtype="",city="",refmob="" ;
    BaseActivity ba;
    /**
     * Static and public, so it can be reached without an Enquiry instance. Submit rejects the form
     * while its text is empty.
     */
    public static TextView txtMtype;
    /**
     * Membership type code passed to getEnquiry. It starts empty and nothing in this class assigns
     * it, so it carries whatever value other code last stored.
     */
    public static String mtypeNo="";
    Button btnSubmit;
    ImageView backarrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
         // Reassigned on each onCreate, so the static reference always points at the label of the
         // newest layout.
         txtMtype = (TextView)findViewById(R.id.enquiry_mtype);
         editFname = (EditText) findViewById(R.id.fname);
         editLname = (EditText) findViewById(R.id.lname);
         editFirm = (EditText) findViewById(R.id.firm);
         editEmail = (EditText) findViewById(R.id.email);
         editMobile = (EditText) findViewById(R.id.mobile);
         editRefmob = (EditText) findViewById(R.id.ref_mobile);
         editCity = (EditText) findViewById(R.id.city);
         btnSubmit = (Button)findViewById(R.id.btnSubmit);
         // Used here only for the validation toasts and for showing the progress dialog.
         ba = new BaseActivity();



        // Opens CustomDialogEnquiryActivity through the framework FragmentManager with the tag
        // "dialog".
        txtMtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager manager = getFragmentManager();
                CustomDialogEnquiryActivity cdd=new CustomDialogEnquiryActivity();
                cdd.show(manager,"dialog");

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All values are read before validation, so the checks and the request see the
                // same text.
                fname = editFname.getText().toString();
                lname = editLname.getText().toString();
                firm = editFirm.getText().toString();
                email = editEmail.getText().toString();
                mobile = editMobile.getText().toString();
                refmob = editRefmob.getText().toString();
                city = editCity.getText().toString();
                mtype = txtMtype.getText().toString();

                // The order of these checks decides which message appears: type, firm, first name,
                // last name, empty mobile, mobile length, city, then reference mobile. For
                // example, mobile "98765" passes the empty check but fails the length check, which
                // shows mobilelength.
                if (txtMtype.getText().toString().length() == 0) {
                    ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.plsselectmtype));
                } else if (editFirm.getText().toString().length() == 0) {
                    ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.plsenterfirm));
                } else if (editFname.getText().toString().length() == 0) {
                    ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.plsenterfname));
                } else if (editLname.getText().toString().length() == 0) {
                    ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.plsenterlname));
                } else if (editMobile.getText().toString().length() == 0) {
                    ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.plsentermobileno));
                }  else if(editMobile.getText().toString().length()!=10) {
                    ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.mobilelength));
                } else if (editCity.getText().toString().length() == 0) {
                    ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.plsentergroup));
                } else if (editRefmob.getText().toString().length() > 0
                        && editRefmob.getText().toString().length() != 10) {
                    ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.mobilelength));
                } else {
                    // e-mail is optional, but must be well-formed when given
                    if (editEmail.getText().toString().length() > 0) {
                        // The return below leaves the click handler before the progress dialog or
                        // any request is created.
                        Boolean result = BaseActivity.isValidEmail(email);
                        Log.d("reesult", result.toString());
                        if (result == false) {
                            ba.ToastValidationDialog(Enquiry.this, getResources().getString(R.string.plsenteremailformat));
                            return;
                        }
                    }

                    try {
                        // Shown before the request is queued; the success, failure, parse-error
                        // and Volley-error branches each close it.
                        ba.showProgressDialog(Enquiry.this);
                        // The endpoint is the configured base URL from CommonSettingGeSe followed
                        // by the service path.
                        String url = CommonSettingGeSe.getURL() + "service.asmx/MembershipEnquiry";
                        // Declared final so the anonymous getParams override below can read it
                        // when Volley sends the request.
                        final String resStr = sRequestClass
                                .getEnquiry(fname, firm, lname, mobile, email, refmob, city, mtypeNo);


                        StringRequest strReq = new StringRequest(Request.Method.POST,
                                url, new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.d("Enquiry", response);
                                // Cancels anything still queued under the same tag, so repeated
                                // taps do not leave pending enquiries behind.
                                AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                try {
                                    // Keeps the text from the first "{" to the last "}", which
                                    // drops any wrapper around the JSON. For example,
                                    // "<string>{"MRRESP":{...}}</string>" becomes the braced part.
                                    // If there is no "{", indexOf returns -1, substring throws,
                                    // and the catch below reports it.
                                    String trimmed = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(trimmed);
                                    Log.d("jsonObject", jsonObject + "");

                                    // The reply must hold an MRRESP object with STMSG and STCODE.
                                    // A missing key throws JSONException, which also lands in the
                                    // catch.
                                    JSONObject noti = jsonObject.getJSONObject("MRRESP");

                                    // Stored through ResponseString's static setters, so the
                                    // latest message and code are shared with any other reader of
                                    // that class.
                                    ResponseString.setStmsg(noti.getString("STMSG"));
                                    ResponseString.setStcode(noti.getString("STCODE"));

                                    // Only the string "0" counts as success; any other code shows
                                    // the server's STMSG as an error toast.
                                    if (ResponseString.getStcode().equals("0")) {

                                        BaseActivity.closeProgressDialog();
                                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Enquiry.this);
                                        alertDialog.setTitle(R.string.app_name);
                                        alertDialog.setMessage("Thank you. \n We will get back to you soon");
                                        alertDialog.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Pressing OK clears every input and resets the type
                                                        // label, so a new enquiry starts from a fresh form;
                                                        // focus goes to the firm field.
                                                        editEmail.setText("");
                                                        editFirm.setText("");
                                                        editFname.setText("");
                                                        editLname.setText("");
                                                        editMobile.setText("");
                                                        editRefmob.setText("");
                                                        txtMtype.setText(R.string.mtype);
                                                        editCity.setText("");
                                                        editFirm.requestFocus();

                                                        dialog.dismiss();
                                                    }
                                                });
                                        alertDialog.show();

                                    } else {
                                        BaseActivity.closeProgressDialog();
                                        BasePage.toastValidationMessage(Enquiry.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    // Any failure while parsing or showing the result closes the
                                    // progress dialog and falls back to a generic apology.
                                    BaseActivity.closeProgressDialog();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry " + " Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d("Enquiry", "Error: " + error.getMessage());
                                Crashlytics.logException(error);
                                BaseActivity.closeProgressDialog();
                                // NoConnectionError is a subclass of NetworkError in Volley, so it
                                // must be tested first, or the no-internet message would never
                                // appear.
                                if (error instanceof TimeoutError) {
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                                } else if (error instanceof NoConnectionError) {
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                                } else if (error instanceof AuthFailureError) {
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else if (error instanceof ServerError) {
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else if (error instanceof NetworkError) {
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else {
                                    BasePage.toastValidationMessage(Enquiry.this, "Enquiry  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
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

                        // Allows one retry with a backoff multiplier of 1.0. Volley doubles the
                        // timeout for the retry, so a 30000 ms timeout would become 60000 ms on
                        // the second attempt.
                        strReq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, 1, 1.0f));
                        // The tag must match the one passed to cancelAll in onResponse.
                        AppController.getInstance().addToRequestQueue(strReq, "Enquiry_Req");
                    } catch (Exception ex) {
                        // Exceptions thrown while building or queuing the request are only printed
                        // and sent to Crashlytics.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; the No button has a null listener, so it only dismisses the
        // dialog.
        final AlertDialog.Builder alertbox = new AlertDialog.Builder(Enquiry.this);
        {
            alertbox.setTitle(R.string.app_name);
            alertbox.setMessage("Do you want to exit?");
            alertbox.setNegativeButton(android.R.string.no, null);
            alertbox.setPositiveButton(android.R.string.yes,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            // Yes launches the home screen through ACTION_MAIN with CATEGORY_HOME,
                            // then finishes this activity.
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(startMain);
                            finish();
                        }
                    });
            alertbox.create().show();
        }
    }
}
