/*
 * Displays the last recharges in a list. Unless the default uncaught-exception handler is already
 * an ExceptionHandler, it installs one, then sets the toolbar and hides the button row. The
 * adapter reads the static AsynctaskLastRecharge.lastrechargeArray, so that array must be filled
 * before this activity starts; nothing here loads it. Back opens HomePage with the extra
 * backpage=report.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvalia.AdapterLib.AdapterLastRecharge;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.rentetra.CrashingReport.ExceptionHandler;

public class LastRecharge extends BaseActivity {
    ListView lv;
    String retunPage;
    LinearLayout btnLayout;

    AdapterLastRecharge madapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastrecharge_report);
        Thread.UncaughtExceptionHandler currentHandler = Thread
                .getDefaultUncaughtExceptionHandler();

        // The instanceof check stops a new handler from being installed every time the activity is
        // created.
        if (!(currentHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    LastRecharge.this));
        }

        toolbardesign(getResources().getString(R.string.ministatement));
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lv = (ListView) findViewById(R.id.listLastRecharge);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        btnLayout.setVisibility(View.GONE);

        madapter = new AdapterLastRecharge(LastRecharge.this,
                R.layout.trnreport_custom_row, AsynctaskLastRecharge.lastrechargeArray);
        lv.setAdapter(madapter);

    }

    @Override
    public void onBackPressed() {

        // Opens HomePage with backpage set to "report"; this activity is not finished.
        Intent intent=new Intent(LastRecharge.this, HomePage.class);
        intent.putExtra("backpage", "report");

        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

}
