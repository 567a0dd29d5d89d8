/*
 * Lets a signed-in user replace their mobile number. The button's click handler checks the typed
 * old and new numbers against each other, against a ten-character length and against the number
 * held in ResponseString, and also checks the SMS PIN when ResponseString.getRequiredSmsPin() is
 * true. Input that passes goes to AsyncTaskCommon as a "ChangeMobileNo" request, with a callback
 * that reads the reply's status code and message from ResponseString. On success the callback
 * stores the new number in ResponseString and in the local database before showing the server
 * message, and back navigation returns to settingList.
 */
package com.rentetra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;

public class ChangeMobNo extends BaseActivity {


    Button changeButton;
    /**
     * The PIN field is read on every click, but its value is only checked when
     * ResponseString.getRequiredSmsPin() is true.
     */
    EditText oldmobno, newmobno, smspin;
    /**
     * Created in onCreate and used only after a successful reply, to carry the number change into
     * the sqtable_OldChat table.
     */
    DatabaseHelper umobno;
    TextInputLayout smspin_textInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changemobno);
        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so reopening this screen keeps one that is already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, "ChangeMobileNo"));
        }
        toolbardesign(getResources().getString(R.string.changemobileno));
        ImageView imgBack = (ImageView) findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        changeButton = (Button) findViewById(R.id.btn_changemobno);
        smspin = (EditText) findViewById(R.id.smspin);
        oldmobno = (EditText) findViewById(R.id.oldmobno);
        newmobno = (EditText) findViewById(R.id.newmobno);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.changemob_smspin);
        umobno = new DatabaseHelper(ChangeMobNo.this);
        // The same flag decides below whether the PIN is checked, so the hidden field is skipped
        // as long as the flag does not change while the screen is open.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }
        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String oldSt = oldmobno.getText().toString();
                String newNo = newmobno.getText().toString();
                String smsPin = smspin.getText().toString();
                ResponseString.getSmspwd();
                // This is the number last stored for this user, and the typed old number must
                // match it exactly, so extra spaces or a prefix make the check fail.
                String mobNo = ResponseString.getMobno();
                if (oldSt.length() == 0) {
                    ToastValidationDialog(ChangeMobNo.this, getResources().getString(R.string.plsentermobno));
                } else if (newNo.length() == 0) {
                    ToastValidationDialog(ChangeMobNo.this, getResources().getString(R.string.plsentermobno));
                } else if (newNo.equals(oldSt)) {
                    ToastValidationDialog(ChangeMobNo.this, getResources().getString(R.string.mobilevalidation));
                } else {
                    // Both numbers must be exactly ten characters long. With old "9876543210" and
                    // new "98765" the error is set on the new-number field, and it goes there too
                    // when only the old one has the wrong length.
                    if (newNo.length() != 10 || oldSt.length() != 10) {
                        newmobno.setError(getResources().getString(R.string.plsenterdigitmobno));
                        newmobno.requestFocus();
                    } else {
                        if (!oldSt.equals(mobNo)) {
                            ToastValidationDialog(ChangeMobNo.this, getResources().getString(R.string.plsenteroldmobcorrect));
                        } else {
                            // A failed checkSMSPin marks the PIN field and returns before any
                            // network work starts.
                            if (ResponseString.getRequiredSmsPin()) {
                                if (!checkSMSPin(ChangeMobNo.this, smsPin)) {
                                    smspin.setError(BasePage.ErrorSMSPin);
                                    smspin.requestFocus();
                                    return;
                                }
                            }
                            try {
                                if (BasePage.isInternetConnected(ChangeMobNo.this))
                                {
                                    callback callbackSuccess = new callback() {
                                        @Override
                                        public void run(String data) {
                                            // The outcome is read from ResponseString, not from
                                            // data. Status code "0" takes the success branch, and
                                            // anything else shows the server's message as an error
                                            // toast.
                                            if (ResponseString.getStcode().equals("0")) {
                                                AlertDialog.Builder alert = new AlertDialog.Builder(ChangeMobNo.this);
                                                alert.setTitle(R.string.app_name);
                                                alert.setMessage(ResponseString.getStmsg());
                                                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int button) {

                                                        // Clearing the form after OK leaves it ready for
                                                        // another change, since the new number is already
                                                        // stored by then.
                                                        oldmobno.setText("");
                                                        newmobno.setText("");
                                                        if (ResponseString.getRequiredSmsPin()) smspin.setText("");
                                                        oldmobno.requestFocus();

                                                    }
                                                });
                                                // Change MobNo in Database
                                                ResponseString.setMobno(newmobno.getText().toString());
                                                // ResponseString and the database are updated before
                                                // the dialog is shown, while both fields still hold
                                                // the submitted numbers. The OK handler clears them,
                                                // so reading them after the click would pass empty
                                                // strings.
                                                String val = newmobno.getText().toString();
                                                String valmob = oldmobno.getText().toString();
                                                umobno.updateMobno(DatabaseHelper.sqtable_OldChat, val, valmob);
                                                alert.show();

                                            } else {
                                                BasePage.toastValidationMessage(ChangeMobNo.this, ResponseString.getStmsg(), R.drawable.error);
                                            }
                                        }
                                    };
                                    String oldMobNo = oldmobno.getText().toString();
                                    String newMobNo = newmobno.getText().toString();
                                    // AsyncTaskCommon gets the callback and the two numbers as
                                    // they stand now, and its onPreExecute is called directly with
                                    // the request name.
                                    AsyncTaskCommon sendData = new AsyncTaskCommon(ChangeMobNo.this, callbackSuccess, oldMobNo, newMobNo);
                                    sendData.onPreExecute("ChangeMobileNo");
                                } else {
                                    BasePage.toastValidationMessage(ChangeMobNo.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                }
                            } catch (Exception ex) {
                                // Any exception while preparing the request is printed and
                                // reported to Crashlytics. The screen stays open and the user sees
                                // no message.
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                            }

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses a settingList already in the task and drops the screens
        // above it. The transition set after startActivity slides the pages.
        Intent intent = new Intent(ChangeMobNo.this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog each time the screen is paused, after the framework's own
        // onPause has run.
        closeProgressDialog();
    }
}
