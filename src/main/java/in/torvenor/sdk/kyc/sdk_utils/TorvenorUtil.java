/*
 * Collects small UI, permission, validation, device and file helpers used across the KYC screens.
 * Only the cancel dialog keeps state: one static AlertDialog reference that showCancelDialog
 * replaces and dismissShowCancelDialog clears. As a result, at most one dialog opened through
 * these helpers is showing at a time. Progress events go out as broadcasts with
 * TORVENOR_EVENT_ACTION, with the text in the "event" extra.
 */
package in.torvenor.sdk.kyc.sdk_utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the Torvenor KYC screens.
 */
public class TorvenorUtil {

    /** Action of the progress events the SDK broadcasts (extra "event"). */
    public static final String TORVENOR_EVENT_ACTION = "in.torvenor.sdk.kyc.EVENT";

    /**
     * Holds the open dialog between show and dismiss, so that a new call can close the old dialog
     * first.
     */
    private static AlertDialog cancelDialog;

    public static void sendBroadcastMessage(Context context, String event) {
        Intent intent = new Intent(TORVENOR_EVENT_ACTION);
        intent.putExtra("event", event);
        context.sendBroadcast(intent);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showCancelDialog(Activity activity, String message, String positive, String negative,
                                        DialogInterface.OnClickListener positiveListener,
                                        DialogInterface.OnClickListener negativeListener) {
        // Closes any dialog still open before creating the new one, so an earlier dialog's
        // listeners cannot fire after it has been replaced.
        dismissShowCancelDialog();
        cancelDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
        cancelDialog.show();
    }

    public static void dismissShowCancelDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next call starts without a stale
        // reference.
        cancelDialog = null;
    }

    public static void showConfirmAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static boolean permissionsGranted(Context context, String[] permissions) {
        // Returns false at the first permission not granted. An empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullorEmpty(String value) {
        // Strings made only of whitespace also count as empty.
        return value == null || value.trim().isEmpty();
    }

    /** Aadhaar number (12 digits) or Virtual ID (16 digits). */
    public static boolean isValidAadhaar(String value) {
        // matches requires the whole string to fit. Input with spaces, such as "1234 5678 9012",
        // fails, and so do 13 digits.
        return value != null && value.matches("\\d{12}|\\d{16}");
    }

    public static void enableViewClickedFocus(Context context, EditText editText, TextInputLayout layout) {
        editText.setEnabled(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setClickable(true);
        layout.setEnabled(true);
    }

    public static void disableViewClickedFocus(Context context, EditText editText, TextInputLayout layout) {
        // Clearing enabled, focusable, focus-in-touch and clickable together keeps the field from
        // taking input or focus. enableViewClickedFocus sets each of these back.
        editText.setEnabled(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        layout.setEnabled(false);
    }

    /** Shows the view, growing it to its full height. */
    public static void expand(View view) {
        // The view must already have a View parent. It is measured at the parent's current width,
        // exactly, with unbounded height.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();
    }

    /** Hides the view, shrinking it to nothing. */
    public static void collapse(View view) {
        // A height of 0 plus GONE removes the view from layout. expand restores WRAP_CONTENT and
        // VISIBLE.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.GONE);
        view.requestLayout();
    }

    public static void doVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // VibrationEffect needs API 26. This is a 200 ms one-shot at the default strength.
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public static boolean hasFrontCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /** Temp file for the downloaded offline e-KYC zip. */
    public static File createZipFile(Context context) throws IOException {
        // The timestamp plus the random part that createTempFile adds gives a unique name. If
        // getExternalFilesDir returns null, createTempFile uses the system temp directory instead.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return File.createTempFile("TEMP_XML_" + timeStamp + "_", ".zip",
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /** Writes the stream to the file. */
    public static void createGZip(InputStream inStream, File outFile) throws IOException {
        // Writes the bytes exactly as read, without compressing them. The whole input is buffered
        // in memory first, so memory use grows with the input size.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count = inStream.read(buffer);
        // The loop ends when read returns -1 at end of stream. A read into a non-empty buffer does
        // not return 0.
        while (count > 0) {
            byteArrayOutputStream.write(buffer, 0, count);
            count = inStream.read(buffer);
        }
        // The output is opened only after the whole input has been read, so a read failure leaves
        // outFile untouched. inStream is not closed here, so the caller still owns it.
        try (FileOutputStream out = new FileOutputStream(outFile.getPath())) {
            byteArrayOutputStream.writeTo(out);
        }
    }

    public static void deleteFile(Context context, File file) {
        // Null or missing files are ignored, and the result of delete is not checked.
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
