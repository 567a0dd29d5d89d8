/*
 * Shows the total outstanding value left in AsynctaskTopupList.totaloutstanding under an action
 * bar in the status-bar colour with a white title. The options menu depends on the member level.
 * Back closes an open drawer first, and otherwise returns to TopupList. Progress dialogs are
 * closed on pause.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.AsynctaskTopupList;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterTopupList;

public class TopupListReport extends BaseActivity {

    ListView lv;
    AdapterTopupList mAdapter;
    TextView moutstanding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                    TopupListReport.this));
        }
        ActionBar mActionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor((R.color.statusBarColor)));
        mActionBar.setBackgroundDrawable(colorDrawable);
        // The title is wrapped in a font tag and parsed with Html.fromHtml so that it renders in
        // white.
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuplist) + "</font>"));

        moutstanding = (TextView) findViewById(R.id.txt_outstanding);
        // This shows whatever value the most recent AsynctaskTopupList run left in the static
        // field.
        moutstanding.setText(AsynctaskTopupList.totaloutstanding);

        lv = (ListView) findViewById(R.id.listTopupReceiveReport);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater MI = getMenuInflater();
            // Members whose type is at or above rtlevel get the menu_rt menu. All others get the
            // sign-out menu.
            if (Constants.membertype >= Constants.rtlevel) {
                MI.inflate(R.menu.menu_rt, menu);
            } else {
                MI.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only recharge status and sign-out are acted on. Every item still returns true, so any
        // other item is consumed without effect.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                lastRechargeStatus(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // fullLayout comes from BaseActivity and may be null. An open drawer is closed first,
        // without leaving the screen.
        if (fullLayout != null && fullLayout.isDrawerOpen(GravityCompat.START)) {
            fullLayout.closeDrawer(GravityCompat.START);
        } else {
            // This activity finishes, and TopupList is started with FLAG_ACTIVITY_CLEAR_TOP. If a
            // TopupList is already in the task, the activities above it are cleared.
            finish();
            Intent intent = new Intent(this,TopupList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
