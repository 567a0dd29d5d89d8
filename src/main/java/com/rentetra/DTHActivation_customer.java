/*
 * Collects a new subscriber's name, address, city, pincode, mobile, optional email and state on
 * the registration layout, and checks them in order. The state spinner is filled from the local
 * StateInfo table at start. A DA_TransactionRequest goes out only after every check passes and the
 * device is online. On success the message is toasted, updateHomeUI is called and the activity
 * finishes with RESULT_OK. Back finishes with RESULT_CANCELED, so an opener waiting for a result
 * can tell the two apart.
 */
package com.rentetra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.rentetra.CrashingReport.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/* DTH new connection, step 2: customer details, then DATR with the step-1 choices kept in Constants */
public class DTHActivation_customer extends BaseActivity {

    EditText editFname, editLname, editAddress, editCity, editPincode, editMobile, editEmail;
    Spinner spinnerState;
    /**
     * Null when GetStateList returns null; the spinner then has no adapter and submit refuses to
     * send.
     */
    ArrayList<StateData> stateArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.dth_activation));
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editAddress = (EditText) findViewById(R.id.address);
        editCity = (EditText) findViewById(R.id.city);
        editPincode = (EditText) findViewById(R.id.pincode);
        editMobile = (EditText) findViewById(R.id.mobile);
        editEmail = (EditText) findViewById(R.id.email);
        spinnerState = (Spinner) findViewById(R.id.sState);
        // The registration layout is also used by EditProfile; here the firm, PAN, Aadhaar and
        // discount, group and scheme views are hidden and never read.
        findViewById(R.id.firm).setVisibility(View.GONE);
        findViewById(R.id.pancard).setVisibility(View.GONE);
        findViewById(R.id.aadharno).setVisibility(View.GONE);
        findViewById(R.id.sDiscount).setVisibility(View.GONE);
        findViewById(R.id.sGroup).setVisibility(View.GONE);
        findViewById(R.id.sScheme).setVisibility(View.GONE);
        findViewById(R.id.txtScheme).setVisibility(View.GONE);

        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        if (stateArray != null) {
            spinnerState.setAdapter(new SPStateAdapter(this, R.layout.listview_raw, stateArray));
        }

        Button submit = (Button) findViewById(R.id.btnRegister);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure, which gets an error mark
                // and focus. Only the trimmed text is tested, so input of blanks alone counts as
                // empty.
                if (editFname.getText().toString().trim().length() == 0) {
                    editFname.setError(getResources().getString(R.string.plsenterfname));
                    editFname.requestFocus();
                    return;
                }
                if (editLname.getText().toString().trim().length() == 0) {
                    editLname.setError(getResources().getString(R.string.plsenterlname));
                    editLname.requestFocus();
                    return;
                }
                if (editAddress.getText().toString().trim().length() == 0) {
                    editAddress.setError(getResources().getString(R.string.plsenteradres));
                    editAddress.requestFocus();
                    return;
                }
                if (editCity.getText().toString().trim().length() == 0) {
                    editCity.setError(getResources().getString(R.string.plsentercity));
                    editCity.requestFocus();
                    return;
                }
                // The trimmed length must be exactly 10, so a nine-character entry or an empty
                // field fails.
                if (editMobile.getText().toString().trim().length() != 10) {
                    editMobile.setError(getResources().getString(R.string.mobilelength));
                    editMobile.requestFocus();
                    return;
                }
                String email = editEmail.getText().toString();
                // Email is optional: an empty field passes, and anything else must satisfy
                // isValidEmail.
                if (email.length() > 0 && !isValidEmail(email)) {
                    editEmail.setError(getResources().getString(R.string.plsenteremailformat));
                    editEmail.requestFocus();
                    return;
                }
                // A spinner with no adapter or an empty list reports a negative selected position,
                // which would make stateArray.get fail below.
                if (stateArray == null || spinnerState.getSelectedItemPosition() < 0) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.plsenterstate), R.drawable.error);
                    return;
                }
                if (!isInternetConnected(DTHActivation_customer.this)) {
                    toastValidationMessage(DTHActivation_customer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // Pincode goes without a check and may be empty. The state is sent as the string
                // form of the selected entry's StateID, and the field texts are sent as typed.
                dthActivation(sRequestClass.getDTHActivation(Constants.dthactivation_serviceid, Constants.dthactivation_boxtypeId,
                        Constants.dthactivation_connectionId, Constants.dthactivation_offerId, Constants.dthactivation_languangeId,
                        Constants.dthactivation_totalConnection, editFname.getText().toString(), editLname.getText().toString(),
                        editAddress.getText().toString(), editPincode.getText().toString(), editCity.getText().toString(),
                        String.valueOf(stateArray.get(spinnerState.getSelectedItemPosition()).getStateID()),
                        editMobile.getText().toString(), email));
            }
        });
    }

    private void dthActivation(String request) {
        // Only the success path is handled here, through the one onOk override of SoapResult.
        soapPost(this, CommonSettingGeSe.getURL() + "service.asmx", "DA_TransactionRequest", request, new SoapResult() {
            @Override
            public void onOk(JSONObject jsonobject) throws JSONException {
                // STMSG is stored in ResponseString before being toasted; this is the same slot
                // HomePage.onFinishEditDialog toasts from.
                ResponseString.setStmsg(jsonobject.getString("STMSG"));
                toastValidationMessage(DTHActivation_customer.this, ResponseString.getStmsg(), R.drawable.success);
                updateHomeUI(DTHActivation_customer.this);
                // The result must be set before finish for the caller's onActivityResult to
                // receive RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED tells an opener that nothing was sent. overridePendingTransition right
        // after finish sets the closing animation.
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes BaseActivity's progress dialog when the screen is paused.
        closeProgressDialog();
    }
}
