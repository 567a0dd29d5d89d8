/*
 * Lets the user replace their four-character SMS PIN. The click handler looks up both PIN fields
 * and checks that they are filled, exactly four characters long, that the old one equals
 * ResponseString.getSmspwd() and that the new one differs. It then sends a "ChangeSMSPin" request
 * through AsyncTaskCommon. A success reply stores the new PIN in ResponseString, so later reads of
 * getSmspwd() return it.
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
import com.norvalia.InterfaceLib.callback;
import com.crashlytics.android.Crashlytics;
import com.rentetra.CrashingReport.ExceptionHandler;

public class ChangeSmspin extends BaseActivity {

    Button changeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changesmspin);

        toolbardesign(getResources().getString(R.string.txt_changesmspin));
        ImageView imgBack = (ImageView) findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        // The crash handler guard runs after the toolbar and back button are set up, and it leaves
        // an existing ExceptionHandler in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ChangeSmspin.this));
        }
        changeButton = (Button) findViewById(R.id.btn_smspin);
        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Looked up on every click and declared final so the callback and the dialog's OK
                // handler below can use them.
                final EditText smspin = (EditText) findViewById(R.id.oldsmspin);
                final EditText newsmspin = (EditText) findViewById(R.id.newsmspin);
                String oldSt = smspin.getText().toString();
                String newSt = newsmspin.getText().toString();
                String smsPwd = ResponseString.getSmspwd();
                if (oldSt.length() == 0) {
                    ToastValidationDialog(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin));
                } else if (newSt.length() == 0) {
                    ToastValidationDialog(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin));
                } else if (oldSt.length() != 4 || newSt.length() != 4) {
                    ToastValidationDialog(ChangeSmspin.this, getResources().getString(R.string.plsdigitsmspin));
                } else if (!oldSt.equals(smsPwd)) {
                    ToastValidationDialog(ChangeSmspin.this, getResources().getString(R.string.plscheckopldsms));
                } else if (newSt.equals(oldSt)) {
                    BasePage.toastValidationMessage(ChangeSmspin.this, "New SMS Pin must not same as Old SMS Pin", R.drawable.error);
                    newsmspin.requestFocus();
                } else {
                    try {
                        if (BasePage.isInternetConnected(ChangeSmspin.this))
                        {
                            callback callbackSuccess = new callback() {
                                @Override
                                public void run(String data) {
                                    // Status code "0" takes the success branch, and any other code
                                    // shows the server's message as an error toast.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(ChangeSmspin.this);
                                        alert.setTitle(R.string.app_name);
                                        alert.setMessage(ResponseString.getStmsg());
                                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int button) {

                                                // Clearing both fields after OK readies the form for
                                                // another change.
                                                smspin.setText("");
                                                newsmspin.setText("");
                                                smspin.requestFocus();

                                            }
                                        });
                                        // The new PIN is saved before the dialog appears, while
                                        // the field still holds it, because the OK handler empties
                                        // the field.
                                        ResponseString.setSmspwd(newsmspin.getText().toString());
                                        alert.show();
                                    } else {
                                        BasePage.toastValidationMessage(ChangeSmspin.this, ResponseString.getStmsg(), R.drawable.error);
                                    }
                                }
                            };
                            String oldSmsPin = smspin.getText().toString();
                            String newSmsPin = newsmspin.getText().toString();
                            // AsyncTaskCommon gets the callback and both PINs, and onPreExecute is
                            // called with the request name.
                            AsyncTaskCommon sendData = new AsyncTaskCommon(ChangeSmspin.this, callbackSuccess, oldSmsPin, newSmsPin);
                            sendData.onPreExecute("ChangeSMSPin");
                        } else {
                            BasePage.toastValidationMessage(ChangeSmspin.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // Failures while preparing the request are printed and logged to
                        // Crashlytics, and the screen stays as it was.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always finishes this screen and returns to settingList with FLAG_ACTIVITY_CLEAR_TOP
        // and a slide transition.
        finish();
        Intent intent = new Intent(ChangeSmspin.this, settingList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog whenever the screen is paused.
        closeProgressDialog();
    }
}
