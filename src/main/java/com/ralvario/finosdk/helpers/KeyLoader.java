/*
 * Steps are chained through two main-looper handlers created per call. HsmDownloadKeyTask reports
 * to masterKeyHandler, which on success starts TmkTwoRequestTask, whose reply goes to ackHandler.
 * The reader controller and serial are fixed at the start of the call. Any failed step shows an
 * error dialog and stops the chain, so callback.onDone runs only after both key imports succeed.
 */
package com.ralvario.finosdk.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvario.finosdk.controllers.HsmDownloadKeyTask;
import com.ralvario.finosdk.controllers.TmkTwoRequestTask;
import com.ralvario.finosdk.helpers.device.AF60DeviceManager;
import com.ralvario.finosdk.models.ErrorModel;
import com.ralvario.finosdk.models.prefs.PreferenceStore;
import com.ralvario.finosdk.utils.Callback;
import com.rentevan.pos.library.swipe.SwipeController;

/**
 * First logon of an AF60S (no key check value yet): downloads the terminal master key from the HSM, writes it into
 * the reader, acknowledges it (TMK two), then writes the working keys of the logon (TPK, TDK) and reports done.
 */
public class KeyLoader {
    private static KeyLoader instance;

    public static KeyLoader getInstance() {
        if (instance == null) instance = new KeyLoader();
        return instance;
    }

    public void loadKeys(final Context context, final ErrorModel keys, final Callback callback) {
        // The serial is what DeviceSettingActivity stored, the device address, until logon
        // replaces it; null if never saved.
        final String serial = PreferenceStore.getInstance(context).get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
        // The WatchData selection uses the anfu controller; any other AF60S uses the mantra
        // controller.
        final SwipeController reader = Utils.isAF60SWatchDataDeviceSelected(context)
                ? AF60DeviceManager.getInstance().anfuController : AF60DeviceManager.getInstance().mantraController;
        final Handler ackHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 != 1) {
                    fail(context, msg.obj);
                } else if (!reader.importWorkingKey(keys.getTpk(), null, keys.getTdk(), 0, 1)) {
                    fail(context, "Tpk Tdk Load Failed");
                } else {
                    keys.setKcv(keys.getTpk());
                    callback.onDone();
                }
            }
        };
        Handler masterKeyHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 != 1) {
                    fail(context, msg.obj);
                } else if (reader == null || !reader.importMainKey((String) msg.obj, 0, 1)) {
                    fail(context, "Master key load failed");
                } else {
                    new TmkTwoRequestTask(context, ackHandler, serial).execute();
                }
            }
        };
        // Starts the chain; nothing runs in the reader until the HSM answers.
        new HsmDownloadKeyTask(context, masterKeyHandler, serial).execute();
    }

    private static void fail(Context context, Object message) {
        String text = String.valueOf(message);
        // Drops the 4-character prefix of task failures, so "failTimeout" is shown as "Timeout".
        if (text.startsWith("fail") || text.startsWith("Fail")) text = text.substring(4);
        Utils.showErrorDialogFinish(context, AppConstants.INFO_TITLE, text, false, true);
    }
}
