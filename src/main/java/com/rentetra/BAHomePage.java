/*
 * Shows the money transfer 3 screen: a titled toolbar with a back arrow above an endlessly cycling
 * pager whose pages come from BAHorizontalPagerAdapter. Both the arrow and the system back key go
 * through onBackPressed, which returns to HomePage.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.solritra.bamoneytransfer.adapter.BAHorizontalPagerAdapter;

/* money transfer 3 (BA): send / refund / report cards, as NPPHomePage and PSMTHomePage host theirs */
public class BAHomePage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_horizontal);
        toolbardesign(getResources().getString(R.string.mtransfer3));
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        HorizontalInfiniteCycleViewPager pager = (HorizontalInfiniteCycleViewPager) findViewById(R.id.hicvp);
        pager.setAdapter(new BAHorizontalPagerAdapter(this));
        // Each page change animates over 300 ms and overshoots slightly before settling.
        pager.setScrollDuration(300);
        pager.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.overshoot_interpolator));
        pager.setMediumScaled(false);
        // The page scale and offset values control how much smaller the neighbouring pages look
        // than the centre page.
        pager.setMaxPageScale(0.8F);
        pager.setMinPageScale(0.5F);
        pager.setCenterPageScaleOffset(30.0F);
        pager.setMinPageScaleOffset(5.0F);
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, HomePage.class);
        // CLEAR_TOP removes the activities above an existing HomePage instead of stacking a new
        // copy, and the "home" extra tells HomePage which section to open.
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.putExtra("backpage", "home");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // finish removes this screen so it is not left behind HomePage in the back stack.
        finish();
    }
}
