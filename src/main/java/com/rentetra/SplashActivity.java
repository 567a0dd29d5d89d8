/*
 * Shows the app icon full screen for two seconds. It then opens LoginActivity and finishes, so
 * back does not return to the splash.
 */
package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.icon);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setContentView(logo);

        // The main-looper Handler runs the switch on the UI thread after SPLASH_TIME_OUT
        // milliseconds; it is never cancelled, so it fires even if the user leaves first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
