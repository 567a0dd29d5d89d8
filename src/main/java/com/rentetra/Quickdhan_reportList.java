/*
 * Shows the Quick Dhan report as a vertical list, using the rows already stored in
 * quickdhan_report.reportArray and the Pagename extra from the launching intent. It also installs
 * the crash handler, offers a role-based options menu and returns to HomePage on back.
 */
package com.rentetra;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Constants;
import com.rentetra.CrashingReport.ExceptionHandler;

public class Quickdhan_reportList extends BaseActivity {
    String Pagename;

    RecyclerView recyclerView;
    String SerType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.quickdhan_report_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        // The title is wrapped in a white font tag and rendered through Html.fromHtml so that it
        // shows white on the bar coloured with statusBarColor.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.quickdhanrpt)+ "</font>"));
        Intent i = getIntent();
        Pagename = i.getStringExtra("Pagename");
        SerType = i.getStringExtra("sertype");

        // Installs the crash handler only when the current default handler is not already one, so
        // reopening this screen does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Binds directly to the static reportArray as it stands when the screen opens; an empty
        // list shows no rows.
        QuickdhanRptAdapter mAdapter = new QuickdhanRptAdapter(Quickdhan_reportList.this, quickdhan_report.reportArray, R.layout.quickdhan_report_row, Pagename);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(Quickdhan_reportList.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Members at rtlevel or above get menu_rt; everyone else gets the sign-out menu.
        if (Constants.membertype >= Constants.rtlevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_signout:
                logout(this);

                break;
            case R.id.action_recharge_status:
                lastRechargeStatus(this);

                break;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }


    @Override
    public void onBackPressed() {
        // No CLEAR_TOP flag and no finish call are used here, so this activity stays in the back
        // stack under the new HomePage; backpage is set to "report".
        Intent i = new Intent(Quickdhan_reportList.this, HomePage.class);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
