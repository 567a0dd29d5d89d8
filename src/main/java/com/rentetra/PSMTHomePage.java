/*
 * Hosts the money-transfer screen: after installing the crash handler and the toolbar with its
 * back arrow, it places a PSHorizontalPagerFragment into frame_container with a single replace
 * transaction. Back returns to HomePage, closing activities above it, and finishes this screen.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solritra.payscriptmoneytransfer.PSHorizontalPagerFragment;
import com.rentetra.CrashingReport.ExceptionHandler;

public class PSMTHomePage extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_mt_homepage);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(PSMTHomePage.this));
        }

        getSupportActionBar();
        toolbardesign(getResources().getString(R.string.moneytransfer));

        ImageView imgback = (ImageView) findViewById(R.id.back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace removes any fragment already in frame_container before adding the new pager
        // fragment, and the change takes effect only once commit runs below.
        fragmentTransaction.replace(R.id.frame_container,new PSHorizontalPagerFragment());

        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed()
    {
        // Passes backpage set to home to HomePage; CLEAR_TOP closes any activities above an
        // existing HomePage in the task.
        Intent in = new Intent(PSMTHomePage.this,HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
