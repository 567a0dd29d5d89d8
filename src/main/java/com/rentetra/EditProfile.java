/*
 * Lets the member change firm, name, address, city, pincode, PAN, Aadhaar and state, starting from
 * the values cached in ResponseString. The form is the registration layout with the email, mobile
 * and scheme-related views hidden. After an EditProfile success, the same ResponseString fields
 * are overwritten with the form's contents and the screen stays open. Back returns to HomePage's
 * profile tab.
 */
package com.rentetra;

import android.content.Intent;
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.sRequestClass;
import com.rentetra.CrashingReport.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/* edit own profile (EMP) on the registration form */
public class EditProfile extends BaseActivity {

    EditText editFname, editLname, editFirm, editPanno, editAadharno, editAddress, editCity, editPincode;
    Spinner spinnerState;
    /**
     * Null when GetStateList returns null; the spinner then has no adapter and the update is
     * refused.
     */
    ArrayList<StateData> stateArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.mydetails));
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editFname = (EditText) findViewById(R.id.fname);
        editLname = (EditText) findViewById(R.id.lname);
        editFirm = (EditText) findViewById(R.id.firm);
        editPanno = (EditText) findViewById(R.id.pancard);
        editAadharno = (EditText) findViewById(R.id.aadharno);
        editAddress = (EditText) findViewById(R.id.address);
        editCity = (EditText) findViewById(R.id.city);
        editPincode = (EditText) findViewById(R.id.pincode);
        spinnerState = (Spinner) findViewById(R.id.sState);
        findViewById(R.id.email).setVisibility(View.GONE);
        findViewById(R.id.mobile).setVisibility(View.GONE);
        findViewById(R.id.sDiscount).setVisibility(View.GONE);
        findViewById(R.id.sGroup).setVisibility(View.GONE);
        findViewById(R.id.sScheme).setVisibility(View.GONE);
        findViewById(R.id.txtScheme).setVisibility(View.GONE);

        // Prefill comes from ResponseString, so the form shows whatever the login or the last
        // successful save stored there.
        editFirm.setText(ResponseString.getFirm());
        editFname.setText(ResponseString.getFirstName());
        editLname.setText(ResponseString.getLastName());
        editAddress.setText(ResponseString.getFirmAddress());
        editCity.setText(ResponseString.getFirmCity());
        editPincode.setText(ResponseString.getPincode());
        editPanno.setText(ResponseString.getPanCardNo());
        editAadharno.setText(ResponseString.getAadharNo());

        stateArray = GetStateList(this, DatabaseHelper.sqtable_StateInfo);
        if (stateArray != null) {
            spinnerState.setAdapter(new SPStateAdapter(this, R.layout.listview_raw, stateArray));
            for (int i = 0; i < stateArray.size(); i++) {   // the member's own state (STID of the login)
                // Every match calls setSelection, so the last matching index wins. With no match,
                // the spinner keeps its first entry selected.
                if (stateArray.get(i).getStateID() == ResponseString.getStateID()) spinnerState.setSelection(i);
            }
        }

        Button updateButton = (Button) findViewById(R.id.btnRegister);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only firm, first name, last name and state are required; address, city, pincode,
                // PAN and Aadhaar may be sent empty.
                if (editFirm.getText().toString().trim().length() == 0) {
                    editFirm.setError(getResources().getString(R.string.plsenterfirm));
                    editFirm.requestFocus();
                    return;
                }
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
                // A missing adapter or an empty list gives a negative position, which
                // stateArray.get could not take.
                if (stateArray == null || spinnerState.getSelectedItemPosition() < 0) {
                    toastValidationMessage(EditProfile.this, getResources().getString(R.string.plsenterstate), R.drawable.error);
                    return;
                }
                if (!isInternetConnected(EditProfile.this)) {
                    toastValidationMessage(EditProfile.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // Arguments follow getEditProfile's parameter order rather than the screen order:
                // address, then Aadhaar, PAN, pincode, state ID and city last.
                editProfile(sRequestClass.getEditProfile(editFirm.getText().toString(), editFname.getText().toString(),
                        editLname.getText().toString(), editAddress.getText().toString(), editAadharno.getText().toString(),
                        editPanno.getText().toString(), editPincode.getText().toString(),
                        String.valueOf(stateArray.get(spinnerState.getSelectedItemPosition()).getStateID()),
                        editCity.getText().toString()));
            }
        });
    }

    private void editProfile(String request) {
        soapPost(this, CommonSettingGeSe.getURL() + "service.asmx", "EditProfile", request, new SoapResult() {
            @Override
            public void onOk(JSONObject jsonobject) throws JSONException {
                // Runs only on success, so a failed update leaves the cached profile as it was.
                ResponseString.setStmsg(jsonobject.getString("STMSG"));
                // the saved values stand for the member until the next login
                ResponseString.setStateID(stateArray.get(spinnerState.getSelectedItemPosition()).getStateID());
                // Values are read from the widgets when the reply arrives, not taken from the
                // request string that was sent.
                ResponseString.setFirm(editFirm.getText().toString());
                ResponseString.setFirstName(editFname.getText().toString());
                ResponseString.setLastName(editLname.getText().toString());
                ResponseString.setFirmAddress(editAddress.getText().toString());
                ResponseString.setFirmCity(editCity.getText().toString());
                ResponseString.setPincode(editPincode.getText().toString());
                ResponseString.setPanCardNo(editPanno.getText().toString());
                ResponseString.setAadharNo(editAadharno.getText().toString());
                // The toast shows the server's STMSG. The activity does not finish, so further
                // edits can be saved from the same form.
                toastValidationMessage(EditProfile.this, ResponseString.getStmsg(), R.drawable.success);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // HomePage opens its profile tab from this backpage value, and finish drops this screen.
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage", "profile");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes BaseActivity's progress dialog when the screen is paused.
        closeProgressDialog();
    }
}
