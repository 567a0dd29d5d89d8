/*
 * Holds process-wide SDK state in statics: the application context, a lazily created EasyLink
 * PosConnection, a single-thread executor and EventBus helpers. init must run first, since
 * getEasyLinkSdkManager reads app.context and throws a NullPointerException before it. Tasks given
 * to runInBackground run one at a time, in submission order.
 */
package com.ralvario.finosdk.helpers;

import android.content.Context;

import com.ralvario.finosdk.models.ResponseModel;
import com.tortebex.easylink.connection.PosConnection;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** SDK process state: set up by the host with init(context) before Hostnew is started. */
public class FinoApplication {
    private static FinoApplication app;
    private static PosConnection posConnection;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private FinoApplication(Context context) {
        // Keeps the application context, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Later calls are ignored; the first context passed wins.
        if (app == null) app = new FinoApplication(context);
    }

    /** The PAX pad link (EasyLink) of this process. */
    public static PosConnection getEasyLinkSdkManager() {
        // Created on first use and then reused by every caller in the process.
        if (posConnection == null) posConnection = new PosConnection(app.context);
        return posConnection;
    }

    public static FinoApplication getApp() {
        return app;
    }

    public Context getContext() {
        return context;
    }

    public void doEvent(ResponseModel event) {
        EventBus.getDefault().post(event);
    }

    public void register(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so repeat calls are skipped.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void runInBackground(Runnable task) {
        executor.execute(task);
    }
}
