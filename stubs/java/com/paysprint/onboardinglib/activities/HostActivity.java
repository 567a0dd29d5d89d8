// Stand-in for the PaySprint onboarding library (com.paysprint.onboardinglib), not served by any registry: no onboarding is possible, so the screen closes at once with RESULT_CANCELED and no data.
package com.paysprint.onboardinglib.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;


public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("HostActivity", "PaySprint onboarding library is not part of this build");
        setResult(RESULT_CANCELED);
        finish();
    }
}
