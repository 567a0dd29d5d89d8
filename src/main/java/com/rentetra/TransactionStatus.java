/*
 * Looks up a transaction's status by either a transaction number or a customer mobile number,
 * never both. When exactly one field is filled and a connection is present, a status request is
 * started. On status code "0" the screen opens TransactionStatusReport, passes on the
 * activity_name extra it received and finishes itself; otherwise a toast explains the problem.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TrnReportStatusGeSe;
import com.norvalia.InterfaceLib.TrnStatusCallback;
import com.crashlytics.android.Crashlytics;
import com.rentetra.CrashingReport.ExceptionHandler;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {
    EditText trnno, custmob;
    Button trnstatus_btn;
    Intent pagetype;
    /**
     * Holds the activity_name extra, which is only forwarded to the report screen so that its back
     * button can return here with the same value.
     */
    String retunPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        toolbardesign(getResources().getString(R.string.trnstatus));
        ImageView image_back = (ImageView) findViewById(R.id.back);
        pagetype = getIntent();
        retunPage = pagetype.getStringExtra("activity_name");
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        trnno = (EditText) findViewById(R.id.trnno);
        custmob = (EditText) findViewById(R.id.trn_custMob);
        trnstatus_btn = (Button) findViewById(R.id.btn_trnstatus);

        trnstatus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trnNo = trnno.getText().toString();
                String custMob = custmob.getText().toString();
                // Exactly one input is allowed. Both filled and both empty each get their own
                // message, so only a single non-empty value reaches the request.
                if (trnNo.length() > 0 && custMob.length() > 0) {
                    BasePage.toastValidationMessage(TransactionStatus.this, (getResources().getString(R.string.plsenterone)), R.drawable.error);
                } else if (trnNo.length() == 0 && custMob.length() == 0) {
                    BasePage.toastValidationMessage(TransactionStatus.this, (getResources().getString(R.string.plsenteranyone)), R.drawable.error);
                } else {
                    try {
                        if (isInternetConnected(TransactionStatus.this)) {
                            // The rows are not passed on by intent; the report screen reads them
                            // from AsynctaskTrnStatus.trnreportArray.
                            new AsynctaskTrnStatus(TransactionStatus.this, new TrnStatusCallback() {
                                public void run(ArrayList<TrnReportStatusGeSe> trnlist) {
                                    if (ResponseString.getStcode().equals("0")) {

                                        Intent report = new Intent(TransactionStatus.this, TransactionStatusReport.class);
                                        report.putExtra("activity_name", retunPage);
                                        TransactionStatus.this.startActivity(report);
                                        TransactionStatus.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        // Because this screen finishes, back from the report
                                        // starts a new status screen rather than returning to this
                                        // one.
                                        TransactionStatus.this.finish();
                                    } else {
                                        BasePage.toastValidationMessage(TransactionStatus.this, (getResources().getString(R.string.trnnotfound)), R.drawable.error);
                                    }
                                }
                            }, trnno.getText().toString(), custmob.getText().toString(), "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID").onPreExecute("GetTransactionStatus");
                        } else {
                            BasePage.toastValidationMessage(TransactionStatus.this, (getResources().getString(R.string.checkinternet)), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    /**
     * Back goes to HomePage with CLEAR_TOP and backpage "home", then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent gotohome = new Intent(TransactionStatus.this, HomePage.class);
        gotohome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gotohome.putExtra("backpage", "home");
        startActivity(gotohome);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
