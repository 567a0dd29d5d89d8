/*
 * Shows the rows found by the last transaction status lookup. It reads them from the static
 * AsynctaskTrnStatus.trnreportArray, so it must be started after that lookup has filled the list,
 * as TransactionStatus does on status code "0".
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskTrnStatus;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterTrnReport;

public class TransactionStatusReport extends BaseActivity {

    RecyclerView lv;
    AdapterTrnReport adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }
        toolbardesign(getResources().getString(R.string.trnstatus));
        ImageView image_back = (ImageView) findViewById(R.id.back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lv = (RecyclerView) findViewById(R.id.trnReport);
        adapter = new AdapterTrnReport(TransactionStatusReport.this, AsynctaskTrnStatus.trnreportArray, R.layout.trnreport_custom_row);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        lv.setLayoutManager(mLayoutManager);
        lv.setItemAnimator(new DefaultItemAnimator());
        lv.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {


        // Back returns to TransactionStatus with the same activity_name, so that screen can pass
        // it on again on its next lookup.
        String retunPage = getIntent().getStringExtra("activity_name");

        Intent gotohome = new Intent(TransactionStatusReport.this, TransactionStatus.class);
        gotohome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        gotohome.putExtra("activity_name", retunPage);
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
