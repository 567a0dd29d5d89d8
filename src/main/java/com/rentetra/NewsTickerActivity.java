/*
 * Lists the news items held in the static AsynctaskNewsTicker.newsArray, which this screen only
 * reads and never loads. The adapter is attached once in onCreate. Back opens HomePage with
 * backpage "home".
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.rentetra.CrashingReport.ExceptionHandler;
import com.rentetra.adapter.NewsTickerAdapter;

public class NewsTickerActivity extends BaseActivity {

    ListView lv1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // Sets ExceptionHandler as the default handler only if a different handler is installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        toolbardesign(getResources().getString(R.string.news));

        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv1 = (ListView)findViewById(R.id.list_report);
        // The adapter gets newsArray itself, so whatever that list holds when onCreate runs is
        // what appears.
        NewsTickerAdapter oadap = new NewsTickerAdapter( this, R.layout.newsticker_list_item, AsynctaskNewsTicker.newsArray);
        lv1.setAdapter(oadap);
    }

    @Override
    public void onBackPressed() {
        // Neither clear-top nor finish is used, so a new HomePage is pushed on top of this screen.
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.putExtra("backpage","home");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
}
