/*
 * Runs the fingerprint step of the AePS two-factor flow. The user confirms a 12-character Aadhaar
 * number, prefilled from the AANO extra, and picks a device type. A capture intent then goes to
 * the RD service package at the same spinner position, and its PID XML comes back in
 * onActivityResult. A usable capture is wrapped in an MRREQ request. It is sent as
 * PS_TwoFARegistration when TFAS is "1" and as PS_TwoFAAuthentication otherwise. On success the
 * screen forwards to the page named by pagename and finishes.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.SpinnerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/* PaySprint AePS two-factor step: merchant fingerprint (RD service) for registration (TFAS 1) or
   daily authentication, then on to the page asked for (extras pagename, AANO, TFAS) */
public class PS_Aeps2FA extends BaseActivity {

    /**
     * Request code that onActivityResult matches to pick out the capture result.
     */
    private static final int PSRD_SERVICE_CAPTURE = 7000;
    /**
     * These come from the intent extras: pagename titles the toolbar and picks the next screen,
     * AANO prefills the Aadhaar field, and TFAS picks registration or authentication.
     */
    String pagename, AANO, TFAS;
    EditText etUid;
    Spinner serviceOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_aepsfaauthentication);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        pagename = getIntent().getStringExtra("pagename");
        AANO = getIntent().getStringExtra("AANO");
        TFAS = getIntent().getStringExtra("TFAS");
        toolbardesign(pagename);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etUid = (EditText) findViewById(R.id.npet_uid);
        etUid.setText(AANO);
        // The mobile field in the shared layout has no use on this screen.
        findViewById(R.id.npet_mobile).setVisibility(View.GONE);
        serviceOption = (Spinner) findViewById(R.id.npserviceOption);
        // Position 0 is not accepted as a choice on confirm; every other position is also used as
        // an index into RDservicePackage.
        serviceOption.setAdapter(new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc,
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.RDserviceType)))));

        Button confirm = (Button) findViewById(R.id.buttonConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length of 12 characters is checked; whether they are digits is
                // not.
                if (etUid.getText().toString().trim().length() != 12) {
                    etUid.setError(getResources().getString(R.string.plsenteraaharno));
                    etUid.requestFocus();
                    return;
                }
                if (serviceOption.getSelectedItemPosition() == 0) {
                    toastValidationMessage(PS_Aeps2FA.this, "Please Select Device Type", R.drawable.error);
                    serviceOption.requestFocus();
                    return;
                }
                try {
                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                    // The spinner position indexes the package array, so the two arrays must keep
                    // the same order; setPackage sends the capture to that one app.
                    intent.setPackage(getResources().getStringArray(R.array.RDservicePackage)[serviceOption.getSelectedItemPosition()]);
                    intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/></PidOptions>");
                    // Any exception while building or starting the capture is caught and shown as
                    // the RD service error.
                    startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture"), PSRD_SERVICE_CAPTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastValidationMessage(PS_Aeps2FA.this, getResources().getString(R.string.rdservicestatusother), R.drawable.error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no data or extras, are ignored without a
        // message.
        if (requestCode == PSRD_SERVICE_CAPTURE && data != null && data.getExtras() != null) {
            String pidData = data.getExtras().getString("PID_DATA", "");
            // A capture is refused when PID_DATA is empty, contains an errCode starting with 7, or
            // has no Data element, and the user must press confirm again.
            if (pidData.equals("") || pidData.contains("errCode=\"7") || !pidData.contains("<Data")) {
                toastValidationMessage(this, getResources().getString(R.string.rdservicestatus), R.drawable.error);
                return;
            }
            // Only the exact string "1" selects registration; any other value runs authentication.
            boolean registration = TFAS.equals("1");
            // Carries the stored mobile number and SMS password, the Aadhaar field as it is now,
            // the raw PID XML and the stored latitude and longitude. REQTYPE and the SOAP method
            // switch together on the same flag.
            twoFactor("<MRREQ><REQTYPE>" + (registration ? "PST2FR" : "PST2FA") + "</REQTYPE>"
                    + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                    + "<AANO>" + etUid.getText().toString().trim() + "</AANO>"
                    + "<RDCI>" + pidData + "</RDCI>"
                    + "<LAT>" + ResponseString.getLatitude() + "</LAT>"
                    + "<LNG>" + ResponseString.getLongitude() + "</LNG>"
                    + "</MRREQ>", registration ? "PS_TwoFARegistration" : "PS_TwoFAAuthentication");
        }
    }

    private void twoFactor(String request, String method) {
        // Posts to OtherService.asmx under the base URL from CommonSettingGeSe, tagging the call
        // with this screen's name.
        soapPost(this, CommonSettingGeSe.getURL() + "OtherService.asmx", method, request, "PS_Aeps2FA", false, getResources().getString(R.string.error_occured),
                new SoapResult() {
                    @Override
                    public void onOk(JSONObject jsonobject) throws JSONException {
                        // The server message is saved in ResponseString before this screen moves
                        // on.
                        ResponseString.setStmsg(jsonobject.getString("STMSG"));
                        Intent intent;
                        // pagename is compared with localized labels: aeps opens PSAeps, adharpay
                        // opens PsAadharPayActivity with a TAG extra, and any other page opens
                        // PSMATM.
                        if (pagename.equals(getResources().getString(R.string.aeps))) {
                            intent = new Intent(PS_Aeps2FA.this, PSAeps.class);
                        } else if (pagename.equals(getResources().getString(R.string.adharpay))) {
                            intent = new Intent(PS_Aeps2FA.this, PsAadharPayActivity.class);
                            intent.putExtra("TAG", getResources().getString(R.string.adharpay));
                        } else {
                            intent = new Intent(PS_Aeps2FA.this, PSMATM.class);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, HomePage.class);
        // Back goes to HomePage with backpage "home", not to whichever screen opened this one.
        backIntent.putExtra("backpage", "home");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog left open by a pending request.
        closeProgressDialog();
    }
}
