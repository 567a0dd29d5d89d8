/*
 * Static helpers used across the SDK: request string shaping, device and network checks, the daily
 * logon check kept in PreferenceStore, a guard against resending the last client reference, and
 * AlertDialog builders. handleFailResponse records the failure in ErrorSingletone and returns it
 * prefixed with "fail". The logon check compares SessionInfo's user id with saved preferences,
 * which clearLogonDtls blanks. Every dialog helper shows its dialog at once, so the Context must
 * be able to host a window.
 */
package com.ralvario.finosdk.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ralvario.finosdk.models.DialogAction;
import com.ralvario.finosdk.models.DialogCallback;
import com.ralvario.finosdk.models.ErrorSingletone;
import com.ralvario.finosdk.models.SessionInfo;
import com.ralvario.finosdk.models.prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/** Small helpers shared by the SDK controllers and screens. */
public class Utils {

    /** Base64 text from the service and the cipher carries line breaks; the envelope wants one line. */
    public static String replaceNewLine(String text) {
        // Carriage returns and line feeds are removed wherever they occur, so "ab\r\ncd" becomes
        // "abcd"; null passes through as null.
        return text == null ? null : text.replace("\r", "").replace("\n", "");
    }

    /**
     * Pattern.quote makes the separator literal, so "a|b" split on "|" gives ["a", "b"];
     * String.split still drops trailing empty parts, so "a||" gives ["a"].
     */
    public static String[] Split(String text, String separator) {
        return text.split(Pattern.quote(separator));
    }

    /** A non-zero ResponseCode: keep the message for the host and return it with the "fail" prefix the screens strip. */
    public static String handleFailResponse(Context context, String responseCode, String displayMessage) {
        // An empty message, or the text "null" in any case, falls back to
        // AppConstants.ERROR_MESSAGE; a responseCode of "91" is kept as "ResponseCode 91".
        String message = TextUtils.isEmpty(displayMessage) || displayMessage.equalsIgnoreCase("null")
                ? AppConstants.ERROR_MESSAGE : displayMessage;
        ErrorSingletone.getInstance().setErrorMessage(message);
        ErrorSingletone.getInstance().setErrorDtlsMessage("ResponseCode " + responseCode);
        return "fail" + message;
    }

    /** Client reference / RRN for a request: merchant id followed by the current time to the millisecond. */
    public static String generateRefID(String merchantId) {
        // The pattern yyMMddHHmmssSSS adds 15 digits after the merchant id, so two calls in the
        // same millisecond give the same id.
        return merchantId + new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * Any exception, including a null date or text not matching fromPattern, returns the input
     * unchanged.
     */
    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** Shows only the last four digits of an account number. */
    public static String getMaskAccountNumber(String accountNumber) {
        // Null and strings of four characters or fewer come back unchanged; otherwise every
        // character before the last four becomes 'X', so "1234567890" gives "XXXXXX7890".
        if (accountNumber == null || accountNumber.length() <= 4) return accountNumber;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < accountNumber.length() - 4; i++) sb.append('X');
        return sb.append(accountNumber.substring(accountNumber.length() - 4)).toString();
    }

    /**
     * Returns false without a connectivity service, without an active network, or when that
     * network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Logged on today with the same user and pin pad (as saved after the key load). */
    public static boolean checkLogonUserIdAndHwNumber(Context context) {
        // True only if LOGON_DATE equals today as yyyy-MM-dd and USERID_HW_NUMBER equals the user
        // id, "|" and the pin-pad number; user "U1" with pin pad "HW9" must match "U1|HW9". A
        // missing preference makes the check false.
        PreferenceStore store = PreferenceStore.getInstance(context);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String userHw = SessionInfo.getInstance().getUserId() + "|" + store.get(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, null);
        return today.equals(store.get(PreferenceStore.MicroAtmKey.LOGON_DATE, null))
                && userHw.equals(store.get(PreferenceStore.MicroAtmKey.USERID_HW_NUMBER, null));
    }

    /**
     * Blank values never equal a date or a "user|hw" pair, so the logon check fails until both
     * keys are saved again.
     */
    public static void clearLogonDtls(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.put(PreferenceStore.MicroAtmKey.LOGON_DATE, "");
        store.put(PreferenceStore.MicroAtmKey.USERID_HW_NUMBER, "");
    }

    /**
     * Shared by the public one-button helpers: OK closes the dialog and, if finish is set and the
     * context is an Activity, also finishes that Activity.
     */
    private static void oneButton(final Context context, String title, String message, boolean cancelable, final boolean finish) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finish && context instanceof Activity) ((Activity) context).finish();
                    }
                }).show();
    }

    /** The paired AF60S is the WatchData (AnFu) variant unless its Bluetooth name says Mantra. */
    public static boolean isAF60SWatchDataDeviceSelected(Context context) {
        // A missing BT_NONPIN_NAME reads as "" and counts as WatchData; the match ignores case, so
        // "mantra-af60s" gives false.
        String name = context.getSharedPreferences("BTConnection", 0).getString("BT_NONPIN_NAME", "");
        return !name.toUpperCase(Locale.US).contains("MANTRA");
    }

    public static String getResponseMessageForPax(int code) {
        com.tortebex.easylink.api.ResponseCode.initRespCodeTable();
        return com.tortebex.easylink.api.ResponseCode.getMessage(code);
    }

    /** True (and the user told so) when this client reference was already sent once from this device. */
    public static boolean isClientRefID_Duplicate(Context context, String clientRefId, Boolean duplicate) {
        // Only the last sent id is kept, so an id reused after a different one passes. On a repeat
        // the stored id stays and a non-cancelable dialog finishes the Activity on OK; otherwise
        // the new id is stored and false returned. A null id is never a repeat.
        PreferenceStore store = PreferenceStore.getInstance(context);
        if (clientRefId != null && clientRefId.equals(store.get(PreferenceStore.MicroAtmKey.MICRO_ATM_REQUEST_ID, null))) {
            showErrorDialogFinish(context, AppConstants.INFO_TITLE, "Duplicate client reference id", false, true);
            return true;
        }
        store.put(PreferenceStore.MicroAtmKey.MICRO_ATM_REQUEST_ID, clientRefId);
        return false;
    }

    public static void showErrorDialog(Context context, String title, String message, boolean cancelable) {
        oneButton(context, title, message, cancelable, false);
    }

    public static void showErrorDialogFinish(Context context, String title, String message, boolean cancelable, boolean finish) {
        oneButton(context, title, message, cancelable, finish);
    }

    public static void showOneBtnDialog(Context context, String title, String message, boolean cancelable) {
        oneButton(context, title, message, cancelable, false);
    }

    /** One-button dialog that closes the calling activity on OK. */
    public static void showOneBtnDialogActDismiss(Context context, String title, String message, boolean cancelable) {
        oneButton(context, title, message, cancelable, true);
    }

    /**
     * Here the click goes to action together with the dialog, and what follows is up to it.
     */
    public static void DialogOneButton(Context context, final DialogAction action, String title, String message, String button, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onOkClick(dialog);
                    }
                }).show();
    }

    /**
     * With cancelable true, a back-press dismissal calls neither callback method.
     */
    public static void DialogTwoButton(Context context, final DialogCallback callback, String title, String message,
                                       String positive, String negative, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositiveClick(dialog);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegativeClick(dialog);
                    }
                }).show();
    }
}
