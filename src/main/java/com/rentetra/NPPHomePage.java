/*
 * Hosts the money-transfer screen: it sets the toolbar and back button, then places an
 * NPPHorizontalPagerFragment in frame_container. Back returns to HomePage with clear-top and
 * backpage "home" and finishes this activity.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solritra.nppmoneytransfer.NPPHorizontalPagerFragment;

public class NPPHomePage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mmhome_page);
        getSupportActionBar();
        toolbardesign(getResources().getString(R.string.mtransfer1));

        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, including one the system restored
        // after recreation, so only one pager is shown.
        fragmentTransaction.replace(R.id.frame_container, new NPPHorizontalPagerFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, HomePage.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.putExtra("backpage","home");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // finish removes this screen even when HomePage was not below it on the stack.
        finish();
    }
}
