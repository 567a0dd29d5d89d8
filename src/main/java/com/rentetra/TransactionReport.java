/*
 * Shows the transaction report list screen: onCreate inflates the layout, installs the crash
 * handler once, builds the toolbar with a back arrow and looks up the report ListView. Back
 * returns to TransactionReportInput, and pausing closes any open progress dialog.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterTrnReport;

/**
 * TransactionReport Activity
 */

public class TransactionReport extends BaseActivity {
	AdapterTrnReport adapter;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transactionreport);

		// Keeps an ExceptionHandler that is already installed instead of creating a new one each
		// time the screen opens.
		if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		}

		toolbardesign(this.getResources().getString(R.string.trnreport));

		ImageView back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lv = (ListView) findViewById(R.id.listTrnReport);

	}

	@Override
    public void onBackPressed() {

        // When user press BACK button
        Intent intReg;
        intReg = new Intent(TransactionReport.this, TransactionReportInput.class);
        // CLEAR_TOP brings an input screen already on the back stack to the front and removes the
        // screens above it.
        intReg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intReg);
        TransactionReport.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // finish runs after startActivity, so this report screen is removed from the back stack.
        finish();
    }
	protected void onPause() {
		super.onPause();
		closeProgressDialog();

	}
}
