/*
 * Lets a signed-in user change their password. Two text watchers warn as soon as either password
 * field contains a single quote, a double quote or a space, and the button's click handler repeats
 * the full check before anything is sent. The old password must equal
 * ResponseString.getLoginPassword() and differ from the new one, and neither password may contain
 * those three characters. When ResponseString.getRequiredSmsPin() is true the SMS PIN must also
 * pass checkSMSPin. Valid input goes to AsyncTaskCommon as a "ChangePassword" request, and a
 * success reply ends in a dialog whose OK closes the screen and logs the user out.
 */
package com.rentetra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.rentetra.CrashingReport.ExceptionHandler;

public class ChangePwd extends BaseActivity {

    Button changeButton;
    EditText oldpwd, newpwd, smspin;
    /**
     * Filled from the fields on each click for validation only, since the request below reads the
     * fields again.
     */
    String oldPassword, newPassword;
    TextInputLayout smspin_textInputLayout;
    // Characters not allowed in a password
    char[] chars = {'\'', '"', ' '};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);
        // The crash handler is installed only if none of this type is already the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ChangePwd.this));
        }
        toolbardesign(getResources().getString(R.string.txt_changepwd));
        ImageView imgBack = (ImageView) findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        oldpwd = (EditText) findViewById(R.id.oldpwd);
        newpwd = (EditText) findViewById(R.id.newpwd);
        changeButton = (Button) findViewById(R.id.btn_pwd);
        smspin = (EditText) findViewById(R.id.smspin);
        smspin_textInputLayout = (TextInputLayout) findViewById(R.id.changepwd_smspin);
        // The PIN row is shown only when the flag is set, and the click handler checks the same
        // flag before reading the PIN.
        if (ResponseString.getRequiredSmsPin()) {
            smspin_textInputLayout.setVisibility(View.VISIBLE);
            smspin.setVisibility(View.VISIBLE);
        } else {
            smspin_textInputLayout.setVisibility(View.GONE);
            smspin.setVisibility(View.GONE);
        }
        // Only warns while the user types and blocks nothing. The toast repeats on every edit as
        // long as a forbidden character stays in the field.
        oldpwd.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Boolean present = false;
                String texts = s.toString();
                // A local array with the same three characters as the chars field, so changing the
                // field alone would leave this watcher on the old set.
                char[] chars = {'\'', '"', ' '};
                for (int i = 0; i < chars.length; i++) {
                    if (texts.contains(Character.toString(chars[i]))) {
                        present = true;
                    }
                }
                if (present) {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }

            }
        });

        newpwd.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Boolean present = false;
                String texts = s.toString();
                // Uses the chars field, so this watcher and the click handler share one list.
                for (char str : chars) {
                    if (texts.contains(Character.toString(str))) {
                        present = true;
                    }
                }

                if (present) {
                    BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }
        });


        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                oldPassword = oldpwd.getText().toString();
                newPassword = newpwd.getText().toString();

                // Checks run in a fixed order and stop at the first failure: empty fields, then
                // equal passwords, then a mismatch with the stored login password.
                if (oldPassword.length() == 0) {
                    ToastValidationDialog(ChangePwd.this, getResources().getString(R.string.entrPassword));
                } else if (newPassword.length() == 0) {
                    ToastValidationDialog(ChangePwd.this, getResources().getString(R.string.entrPassword));
                } else if (newPassword.equals(oldPassword)) {

                    ToastValidationDialog(ChangePwd.this, getResources().getString(R.string.passwordvalid));

                } else if (!oldPassword.equals(ResponseString.getLoginPassword())) {

                    // The comparison with the stored password runs before the character checks. So
                    // an old password such as "ab c" that matches the stored one passes here and
                    // is refused just below.
                    ToastValidationDialog(ChangePwd.this, getResources().getString(R.string.plsenteroldpwdcorrect));

                } else {
                    // The first forbidden character found in the old password shows the error
                    // toast and ends the click.
                    if (oldPassword.length() > 0) {
                        for (char c : chars) {
                            if (oldPassword.contains(Character.toString(c))) {
                                BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                                return;
                            }
                        }
                    }
                    // The same rule applies to the new password: "new pass" contains a space and
                    // is refused before the PIN is checked.
                    if (newPassword.length() > 0) {
                        for (char c : chars) {
                            if (newPassword.contains(Character.toString(c))) {
                                BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                                return;

                            }
                        }
                    }
                    // The PIN is read and checked only when required, after both passwords have
                    // passed.
                    if (ResponseString.getRequiredSmsPin()) {
                        String smsPin = smspin.getText().toString();
                        if (!checkSMSPin(ChangePwd.this, smsPin)) {
                            smspin.setError(BasePage.ErrorSMSPin);
                            smspin.requestFocus();
                            return;
                        }
                    }
                    try {
                        if (BasePage.isInternetConnected(ChangePwd.this))
                        {
                            callback callbackSuccess = new callback() {
                                @Override
                                public void run(String data) {
                                    // Status code "0" in ResponseString means success, and any
                                    // other code shows the server's message as an error toast.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(ChangePwd.this);
                                        alert.setTitle(R.string.app_name);
                                        alert.setMessage(ResponseString.getStmsg());
                                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int button) {
                                                // OK finishes this screen and then calls logout, so
                                                // a successful change does not lead back to
                                                // settings.
                                                finish();
                                                logout(ChangePwd.this);
                                            }
                                        });
                                        alert.show();
                                    } else {
                                        BasePage.toastValidationMessage(ChangePwd.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            };
                            String oldPwd = oldpwd.getText().toString();
                            String newPwd = newpwd.getText().toString();
                            // The request carries the field contents as they are now, together
                            // with the callback above.
                            AsyncTaskCommon sendData = new AsyncTaskCommon(ChangePwd.this, callbackSuccess, oldPwd, newPwd);
                            sendData.onPreExecute("ChangePassword");
                        } else {
                            BasePage.toastValidationMessage(ChangePwd.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // Exceptions while preparing the request are printed and sent to
                        // Crashlytics without a message to the user.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish is called before the intent is built, and the result is the same return to
        // settingList as on the other change screens.
        finish();
        Intent intent = new Intent(ChangePwd.this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog when the screen is paused.
        closeProgressDialog();
    }
}
