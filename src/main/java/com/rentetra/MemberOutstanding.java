/*
 * Shows per-member outstanding rows read from seven named columns. On open, if a connection
 * exists, one GetMemberOutstanding request is made. A status code of "0" fills the list and any
 * other shows the server's message. There is no retry: without a connection only a toast appears,
 * and the list stays empty until the screen is opened again.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskMemberOutstanding;
import com.norvalia.BeansLib.MOutstandingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.MOutstandingCallback;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterMOutstanding;

import java.util.ArrayList;

public class MemberOutstanding extends BaseActivity {

    /**
     * Configured only after a successful response.
     */
    RecyclerView outstandingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.moutstanding));
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        outstandingList = (RecyclerView) findViewById(R.id.listmLedger);

        if (isInternetConnected(this)) {
            // An empty string and 1 are passed ahead of the column names, and onPreExecute is
            // called directly with the service method name.
            new AsynctaskMemberOutstanding(this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> list) {
                    if (ResponseString.getStcode().equals("0")) {
                        // The layout manager is set only in the success branch, so a failed
                        // request leaves the list unconfigured.
                        outstandingList.setLayoutManager(new LinearLayoutManager(MemberOutstanding.this));
                        outstandingList.setItemAnimator(new DefaultItemAnimator());
                        outstandingList.setAdapter(new AdapterMOutstanding(MemberOutstanding.this, list, R.layout.moutstanding_custom_row));
                    } else {
                        toastValidationMessage(MemberOutstanding.this, ResponseString.getStmsg(), R.drawable.error);
                    }
                }
            }, "", 1, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING").onPreExecute("GetMemberOutstanding");
        } else {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to HomePage with backpage "report" and finishes this screen.
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage", "report");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog still showing if the screen is left mid-request.
        closeProgressDialog();
    }
}
