// Stand-in for Crashlytics (com.crashlytics.android), not served by any registry: exceptions are only written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        // Crashlytics itself records a non-fatal report to send to its servers; this stub only
        // writes to logcat.
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
