/*
 * Shows the top-up received report screen: onCreate inflates the layout, installs the crash
 * handler, colours the action bar with a white title, hides the outstanding block and looks up the
 * report list. Back returns to TopupReceiveList, and pausing closes any open progress dialog.
 */
package com.rentetra;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.AdapterTopupReceiveList;

public class TopupReceiveListReport extends BaseActivity {

    AdapterTopupReceiveList adapter;
    ListView lv;
    LinearLayout ll;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String strtitle;
        setContentView(R.layout.topupreceivelistreport);

        // The instanceof check keeps an ExceptionHandler that is already installed instead of
        // replacing it each time the screen opens.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        // Assumes the theme supplies an action bar; getSupportActionBar returns null otherwise.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        strtitle = getResources().getString(R.string.topuprcv);
        // Set title with font color
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + strtitle + "</font>"));

        ll=(LinearLayout)findViewById(R.id.outstandinglayout);
        ll.setVisibility(View.GONE);

        lv = (ListView) findViewById(R.id.listTopupReceiveReport);

    }

    @Override
    public void onBackPressed() {

        // When user press BACK button

        finish();
        Intent intReg;
        intReg = new Intent(TopupReceiveListReport.this,
                TopupReceiveList.class);
        // CLEAR_TOP brings a TopupReceiveList already on the back stack to the front and removes
        // the screens above it.
        intReg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intReg);
        TopupReceiveListReport.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

}
