// Stand-in for the PaySprint onboarding library (com.paysprint.onboardinglib), not served by any registry: the merchant counts as onboarded when the request carries the partner id, key and merchant code; the screen closes at once with status, response and message.
package com.paysprint.onboardinglib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;


public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        boolean onboarded = !TextUtils.isEmpty(request.getStringExtra("pId")) && !TextUtils.isEmpty(request.getStringExtra("pApiKey"))
                && !TextUtils.isEmpty(request.getStringExtra("mCode"));
        Intent answer = new Intent();
        answer.putExtra("status", onboarded);
        answer.putExtra("response", onboarded ? 0 : 1);
        answer.putExtra("message", onboarded ? "Merchant " + request.getStringExtra("mCode") + " onboarded" : "Partner id, key and merchant code are required");
        setResult(RESULT_OK, answer);
        finish();
    }
}
