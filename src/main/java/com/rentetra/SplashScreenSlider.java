/*
 * Runs a three-page onboarding pager with a row of dot indicators and one action button. onCreate
 * builds the adapter and the dots, and a page-change callback keeps the active dot and the button
 * label in step with the visible page. The button moves forward one page at a time. On the last
 * page it stores a "1" row in the local splash table, which SplashScreenVsibilty reads on the next
 * launch, and then hands over to SplashActivity.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.google.android.material.button.MaterialButton;
import com.rentetra.adapter.OnboardingAdapter;

public class SplashScreenSlider  extends AppCompatActivity {

    private OnboardingAdapter onboardingAdapter;
    private LinearLayout layoutonboarding;
    private MaterialButton buttononboradingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        ViewPager2 onboardingViewPager=findViewById(R.id.onboardingviewpager);
        // All three pages use the same drawable. The array length sets the number of dots and
        // decides which page counts as the last one.
        onboardingAdapter=new OnboardingAdapter(new int[]{R.drawable.icon,R.drawable.icon,R.drawable.icon});
        onboardingViewPager.setAdapter(onboardingAdapter);
        layoutonboarding=findViewById(R.id.layoutlinear);
        buttononboradingAction=findViewById(R.id.buttononborading);

        // The dots must be added before setcurrentidicator(0) runs, because that method only walks
        // the children that already exist in layoutonboarding.
        setuponboradingIndicator();
        setcurrentidicator(0);

        onboardingViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setcurrentidicator(position);
            }
        });
        buttononboradingAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 items, clicks on pages 0 and 1 advance the pager (0+1<3, 1+1<3). On page
                // 2, 2+1<3 is false, so the click finishes onboarding.
                if(onboardingViewPager.getCurrentItem()+1<onboardingAdapter.getItemCount())
                {
                    onboardingViewPager.setCurrentItem(onboardingViewPager.getCurrentItem()+1);
                }
                else{
                    // These must be set before DatabaseHelper is constructed. They are the same
                    // version and name that SplashScreenVsibilty uses, so both screens open the
                    // same database.
                    CommonSettingGeSe.setDatabaseVersion(25);
                    CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
                    DatabaseHelper db = new DatabaseHelper(SplashScreenSlider.this);
                    // Clearing the table before the insert leaves exactly one row, and
                    // SplashScreenVsibilty reads only the first row.
                    db.deleteData(DatabaseHelper.sqtable_Splashscreen);
                    db.insertSplash("1");
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    // Finishing keeps Back from returning to the onboarding pages.
                    finish();
                }
            }
        });
    }

    /**
     * Adds one inactive dot ImageView per adapter item and shares a single LayoutParams with
     * 8-pixel side margins. It appends without clearing first, so a second call would double the
     * dots.
     */
    private void setuponboradingIndicator()
    {
        int itemCount=onboardingAdapter.getItemCount();
        ImageView[] indicator=new ImageView[itemCount];
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(8,0,8,0);
        for (int i=0;i<itemCount;i++)
        {
            indicator[i]=new ImageView(getApplicationContext());
            indicator[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.onboarding_indicator_inactive));
            indicator[i].setLayoutParams(layoutParams);
            layoutonboarding.addView(indicator[i]);
        }
    }
    /**
     * Marks only the child at position as active and resets every other child to inactive. For
     * example, with position 1 of 3, dots 0 and 2 are inactive and dot 1 is active.
     */
    private void setcurrentidicator(int position)
    {
        int childCount=layoutonboarding.getChildCount();
        for(int i=0;i<childCount;i++)
        {
            ImageView imageView=(ImageView)layoutonboarding.getChildAt(i);
            if (i==position)
            {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.obboarding_indicator_active));
            }
            else{
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.onboarding_indicator_inactive));
            }
        }
        // The last index is itemCount-1, which is 2 for three pages. Only there does the button
        // read "Got It", matching the click branch that finishes onboarding.
        if (position==onboardingAdapter.getItemCount()-1)
        {
            buttononboradingAction.setText("Got It");
        }
        else{
            buttononboradingAction.setText("Next");
        }
    }
}
