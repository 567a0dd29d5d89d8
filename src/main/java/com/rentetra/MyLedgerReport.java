/*
 * Sets up a ledger screen with a tinted action bar and a ListView, but fills no rows itself. Its
 * options menu depends on the member's level, and its items call BaseActivity's sign-out and
 * last-recharge helpers. Back closes an open drawer first; otherwise it returns RESULT_OK to the
 * caller.
 */
package com.rentetra;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.Constants;
import com.rentetra.CrashingReport.ExceptionHandler;

public class MyLedgerReport  extends BaseActivity{
	ListView lv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myledger_report);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		// The title is wrapped in an HTML font tag so it shows in white on the tinted bar.
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_myledger) + "</font>"));
		lv = (ListView) findViewById(R.id.listLedger);


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = getMenuInflater();
		// Members whose type is at or above Constants.rtlevel get menu_rt; everyone else gets only
		// the sign-out menu.
		if(Constants.membertype >= Constants.rtlevel)
		menuInflater.inflate(R.menu.menu_rt, menu);//Menu Resource, Menu
		else
			menuInflater.inflate(R.menu.menu_signout, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.action_signout:
				logout(this);
				break;

			case R.id.action_recharge_status:
				lastRechargeStatus(this);
				break;

		}
		// Returns true for every item, handled or not, so no menu selection passes on to the
		// superclass.
		return true;
	}

	@Override
	public void onBackPressed() {
		// fullLayout comes from BaseActivity and is checked for null before the drawer state is
		// read.
		if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START))
			fullLayout.closeDrawer(GravityCompat.START);
		else {
			setResult(RESULT_OK);
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}

}
