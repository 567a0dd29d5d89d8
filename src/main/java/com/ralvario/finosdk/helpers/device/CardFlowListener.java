/*
 * Receives card-reader callbacks from the DeviceListener2 base, logs them, and passes results and
 * errors on through h. Before each message it writes fields of the AF60DeviceManager singleton, so
 * whatever reads them after the message sees the new values. onMessage stores the result and chip
 * data, then sends message 1040. onError and onCommandFailed both go through showError, which
 * stores the code and its type, then sends 1051. Timeouts, cancels and most errors also show a
 * one-button info dialog, but only when activityName is exactly "MainTransactionActivity".
 */
package com.ralvario.finosdk.helpers.device;

import com.ralvario.finosdk.utils.HexUtils;
import android.content.Context;
import android.util.Log;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.activity.MainTransactionActivity;
import com.ralvario.finosdk.customviews.progressbar.LoadingDialog;
import com.ralvario.finosdk.helpers.Utils;

public class CardFlowListener extends DeviceListener2 {
    final String logTag = "ttt_FLOW";
        LoadingDialog progressView;

    /**
     * showError compares these with the code string it is given: two of them pick a dialog text
     * and two suppress the dialog.
     */
    String cardBlockedCode = "6A81";
    String emptySelListCode = "6903";
    String appBlockedCode = "6283";
    String cantDealCode = "6900";

    String activityName = "";

    Context context3;


    public CardFlowListener(String activityName, Context context ,LoadingDialog progressView) {
        super(context);
        this.activityName = activityName;
        this.context3 = context;
        this.progressView = progressView;

    }


    public void clearState() {

    }

    public void showDialog(final String dialogHeaderText) {
        // The context is cast to MainTransactionActivity only after this name check, so any other
        // activity name shows no dialog at all.
        if (activityName.equals("MainTransactionActivity")) {
            ((MainTransactionActivity) context3).runOnUiThread(new Runnable() {
                public void run() {
                    Utils.showOneBtnDialogActDismiss(context3,context3.getString(R.string.STR_INFO),dialogHeaderText,false);
                }
            });
        }
    }

    private void showError(String errorCode, int deviceErrorType) {
        if (h != null) {
            AF60DeviceManager.getInstance().errorMsg = errorCode;
            AF60DeviceManager.getInstance().errorType = deviceErrorType;
            h.sendEmptyMessage(1051);
        }

        // Codes 2008, 1009, the empty-list code and the cannot-deal code are still stored, sent
        // and logged, but they show no dialog.
        if (!errorCode.equals("2008")
                && !errorCode.equals("1009")
                && !errorCode.equals(emptySelListCode)
                && !errorCode.equals(cantDealCode)) {
            if (errorCode.equals(cardBlockedCode)) {

                clearState();
                showDialog("Card Blocked : " + errorCode);
            } else if (errorCode.equals(appBlockedCode)) {

                clearState();
                showDialog("APPLICATION BLOCKED : " + errorCode);
            } else {

                clearState();
                showDialog("Something Went Wrong , Error Code " + errorCode);
            }
        }

        // deviceErrorType picks the lookup table: 2 uses status words and 1 uses device error
        // codes; a code in neither logs "unknown".
        Log.e(logTag, "   ** " + ErrorCodeTable.getInstance().getMessage(errorCode, deviceErrorType));
    }

    @Override
    public void logStatus(String askText) {

    }


    @Override
    public void onStatus(int status) {
        // The status value is not read; every call is handled as a timeout.
        Log.i(logTag, ">>> onTimeout....");

        clearState();
        showDialog("TIMEOUT TRY AGAIN");
    }

    @Override
    public void onMessage(int result, String chipData) {
        Log.i(logTag, ">>> onPBOCTwo....");

        Log.i(logTag, "   result=" + result + ((result == 1) ? " (Approved)" : " (Declined)"));
        Log.i(logTag, "   chipdata=" + chipData);

        if (null != chipData) {
            // With a null map the parse only logs each tag; nothing is collected, and chipData
            // must be hex text.
            TlvParser.parseTlvs(logTag, "          ", HexUtils.hexToBytes(chipData), 0, null, true);
        }

        if (h != null) {
            AF60DeviceManager.getInstance().resultCode = result;
            AF60DeviceManager.getInstance().chipData = chipData;
            h.sendEmptyMessage(1040);
        }

    }

    @Override
    public void onError(int errorCode) {
        Log.i(logTag, ">>> onError....");
        Log.i(logTag, "   errorCode=" + errorCode);
        // The int becomes its decimal string, for example 2008 becomes "2008", which matches the
        // device error table keys used with type 1.
        showError(errorCode + "", 1);


        logStatus("onError...." + errorCode);
    }

    @Override
    public void onSwipeEnd() {
        Log.i(logTag, ">>> onPressCancelKey....");

        clearState();
        showDialog("User clicks on cancel button");

    }

    @Override
    public void onCommandFailed(String errorMsg) {
        Log.i(logTag, ">>> onEMVErrorCode....");
        Log.i(logTag, "   errorMsg=" + errorMsg);
        try {
            // errorMsg is treated as a status word and looked up with type 2; if showError throws,
            // the catch still shows the raw message in a dialog.
            showError(errorMsg, 2);

        } catch (Exception e) {


            e.printStackTrace();
            clearState();
            showDialog(errorMsg);
        }

        logStatus("onError...." + errorMsg);
    }
}
