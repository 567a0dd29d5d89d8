/*
 * Shows the offline service report as a list, drawing rows from the static
 * AsyncOfflineReport.trnreportArray through AdapterOfflineReport. It picks its options menu by
 * comparing Constants.membertype with Constants.rtlevel. Menu picks either ask BasePage for the
 * last recharge status or broadcast a logout request. Permission results are passed on to
 * ImageDownload.
 */
package com.rentetra;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsyncOfflineReport;
import com.norvalia.AsyncLib.ImageDownload;
import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterOfflineReport;

public class OSerReport extends AppCompatActivity {


    AdapterOfflineReport adapter;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);
        // Installs the crash handler only when the current default is not already an
        // ExceptionHandler, so an existing one is kept rather than replaced on each creation.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(OSerReport.this));
        }

        ActionBar ab = getSupportActionBar();

        //Set the background of the action bar with a custom ColorDrawable.
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));


        // The title is wrapped in a font tag so Html.fromHtml renders it in white.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.utility_service_report) + "</font>"));
        lv=findViewById(R.id.listTrnReport);
        // The row list is static state held by AsyncOfflineReport and shared with whatever code
        // fills it.
        adapter =new AdapterOfflineReport(this,R.layout.offline_report_row,AsyncOfflineReport.trnreportArray);

            lv.setAdapter(adapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();
            // For example, a membertype of 3 with an rtlevel of 2 inflates menu_rt; any membertype
            // below rtlevel gets the sign-out menu.
            if (Constants.membertype >= Constants.rtlevel)
                inflater.inflate(R.menu.menu_rt, menu);
            else
                inflater.inflate(R.menu.menu_signout, menu);

        } catch (NumberFormatException nb) {

            // Logs the parse failure and still returns true below, so the menu is displayed even
            // if nothing was inflated.
            Crashlytics.logException(nb);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_recharge_status:
                new BasePage().lastRechargeStatus(OSerReport.this);
                break;

            case R.id.action_signout:
                // Logout is not done here; a locally registered "drawer_menu" receiver gets the
                // logout button text as menu_name.
                Intent LL = new Intent("drawer_menu");
                LL.putExtra("menu_name", getResources().getString(R.string.btn_logout));
                LocalBroadcastManager.getInstance(OSerReport.this).sendBroadcast(LL);
                break;


        }
        // Reports every item as handled, including ids not matched above.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the default handling so ImageDownload can react to the grant or denial.
        ImageDownload.permissionAnswered(requestCode, permissions, grantResults);
    }

}
