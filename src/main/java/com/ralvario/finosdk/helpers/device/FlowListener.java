/*
 * Adapts DeviceListener to the transaction flow by overriding the timeout, error, chip-result and
 * cancel callbacks. Timeouts, cancels and some failures are shown to the user as a one-button
 * dialog, but only when the listener was built for MainTransactionActivity. Error codes are sorted
 * in showError: each stores its message and type on the AF60DeviceManager singleton and posts 1051
 * if a handler is set. After that, a few codes are passed over, the two blocked codes show a named
 * dialog and every other code posts 1199. It relies on the inherited handler field and the log
 * method.
 */
package com.ralvario.finosdk.helpers.device;

import com.ralvario.finosdk.utils.HexUtils;
import android.content.Context;
import android.util.Log;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.activity.MainTransactionActivity;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.Utils;

public class FlowListener extends DeviceListener {
    String activityName;
    Context context2;
    LoadingDialog progressIndicator;
    final String logTag = "ttt_FLOW";
    /**
     * Error codes arrive as strings, so these values are matched against the message with equals.
     */
    String cardBlockedCode = "6A81";
    String terminatedCode = "6903";
    String appBlockedCode = "6283";
    String noInfoCode = "6900";

    public FlowListener(String activityName, Context context, LoadingDialog progressIndicator) {
        super(context);
        this.activityName = activityName;
        this.context2 = context;
        this.progressIndicator = progressIndicator;
    }

    private void showError(String msg, int errtype) {
        if (handler != null) {
            AF60DeviceManager.getInstance().errorMsg = msg;
            AF60DeviceManager.getInstance().errorType = errtype;
            handler.sendEmptyMessage(1051);
        }
        // "2008", "1009", terminatedCode and noInfoCode get only the 1051 message and the log
        // line. For example, "6A81" matches cardBlockedCode instead and shows "Card Blocked :
        // 6A81".
        if (msg.equals("2008") || msg.equals("1009") || msg.equals(terminatedCode) || msg.equals(noInfoCode)) {
            // these codes show no dialog
        } else if (msg.equals(cardBlockedCode)) {
            resetState();
            showDialog("Card Blocked : " + msg);
        } else if (msg.equals(appBlockedCode)) {
            resetState();
            showDialog("APPLICATION BLOCKED : " + msg);
        } else {
            resetState();
            // Any code not matched above posts 1199 instead of showing a dialog.
            handler.sendEmptyMessage(1199);
        }
        Log.e(logTag, "   ** " + ErrorCodeTable.getInstance().getMessage(msg, errtype));
    }

    /**
     * The status value is ignored and no handler message is sent; the user sees only the timeout
     * dialog.
     */
    @Override
    public void onStatus(int i) {
        Log.i(logTag, ">>> onTimeout....");
        resetState();
        showDialog("TIMEOUT TRY AGAIN");
    }

    @Override
    public void onMessage(int i, String s) {
        Log.i(logTag, ">>> onPBOCTwo....");
        Log.i(logTag, "   result=" + i + (i == 1 ? " (Approved)" : " (Declined)"));
        Log.i(logTag, "   chipdata=" + s);
        if (s != null)
            TlvParser.parseTlvs(logTag, "          ", HexUtils.hexToBytes(s), 0, null, true);
        if (handler != null) {
            AF60DeviceManager.getInstance().resultCode = i;
            AF60DeviceManager.getInstance().chipData = s;
            handler.sendEmptyMessage(1040);
        }
    }

    @Override
    public void onCommandFailed(String msg) {
        Log.i(logTag, ">>> onEMVErrorCode....");
        Log.i(logTag, "   errorMsg=" + msg);
        try {
            showError(msg, 2);
        } catch (Exception e) {
            // If showError throws, the raw code is shown in a dialog instead, so the user still
            // sees the failure.
            e.printStackTrace();
            resetState();
            showDialog(msg);
        }
        log("onError...." + msg);
    }

    @Override
    public void onError(int i2) {
        Log.i(logTag, ">>> onError....");
        Log.i(logTag, "   errorCode=" + i2);
        showError("" + i2, 1);
        log("onError...." + i2);
    }

    @Override
    public void log(String s) {

    }

    /**
     * Shows a dialog only when activityName is "MainTransactionActivity"; for any other name
     * nothing appears. The cast requires context2 to be that activity, and runOnUiThread posts the
     * dialog to its main thread.
     */
    public void showDialog(final String que) {
        if (activityName.equals("MainTransactionActivity"))
            ((MainTransactionActivity) context2).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showOneBtnDialogActDismiss(context2, context2.getString(R.string.STR_INFO), que, false);
                }
            });
    }

    @Override
    public void onSwipeEnd() {
        Log.i(logTag, ">>> onPressCancelKey....");
        resetState();
        showDialog("User clicks on cancel button");
    }

    public void resetState() {
    }
}
