/*
 * Static forwarders to android.util.Log, all under one tag. String.valueOf turns a null message
 * into the text "null" instead of passing null on.
 */
package com.tortebex.easylink.dispatch;

import android.util.Log;

/** EasyLink SDK log (tag "EasyLink"). */
public class Logger {
    private static final String TAG = "EasyLink";

    public static void info(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void debug(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void verbose(String msg) { Log.v(TAG, String.valueOf(msg)); }
    /**
     * trace logs at the same verbose level as verbose, and logData at the same level as debug.
     */
    public static void trace(String msg) { Log.v(TAG, String.valueOf(msg)); }
    public static void trace(Throwable e) { Log.v(TAG, String.valueOf(e), e); }
    public static void trace(String msg, Throwable e) { Log.v(TAG, String.valueOf(msg), e); }
    public static void error(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void error(Throwable e) { Log.e(TAG, String.valueOf(e), e); }
    public static void logData(String msg) { Log.d(TAG, String.valueOf(msg)); }
    /**
     * Passes msg through without valueOf, unlike the other methods; logException always uses the
     * fixed message "exception".
     */
    public static void logError(String msg, Throwable e) { Log.e(TAG, msg, e); }
    public static void logException(Throwable e) { Log.e(TAG, "exception", e); }
}
