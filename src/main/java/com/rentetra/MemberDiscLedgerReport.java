/*
 * Displays ledger rows that were fetched before this screen opened: it binds the static
 * AsynctaskLedger.ledgerArray to an AdapterLedger and makes no request itself. Back navigation
 * goes to MemberDiscLedgerReportInput instead of the previous screen.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.AsynctaskLedger;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterLedger;

public class MemberDiscLedgerReport extends BaseActivity {
	RecyclerView ledgerList;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberledger_report);
		// Installs the crash handler only when another one is not already set, so reopening the
		// screen does not replace it.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MemberDiscLedgerReport.this));
		getSupportActionBar();
		toolbardesign(getResources().getString(R.string.lbl_memberdiscledger));
		final ImageView img_back = (ImageView) findViewById(R.id.back);
		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MemberDiscLedgerReport.this.onBackPressed();
			}
		});

		ledgerList = (RecyclerView) findViewById(R.id.listmLedger);
		AdapterLedger adapterMemberLedger = new AdapterLedger(AsynctaskLedger.ledgerArray,this);
		ledgerList.setAdapter(adapterMemberLedger);
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(MemberDiscLedgerReport.this, MemberDiscLedgerReportInput.class);
		// If the input screen is already in this task, the activities above it are closed instead
		// of a new copy being stacked.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open progress dialog so it is not left attached when the activity goes to the
		// background.
		closeProgressDialog();
	}
}
