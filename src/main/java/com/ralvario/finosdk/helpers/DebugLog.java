/*
 * Writes to the Android log under one tag: log at debug level, print at info; a null message is
 * logged as "null".
 */
package com.ralvario.finosdk.helpers;

import android.util.Log;

/** SDK debug log. */
public class DebugLog {
    private static final String TAG = "FinoSDK";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
