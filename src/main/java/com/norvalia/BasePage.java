/*
 * Base activity plus shared static helpers for the app's screens. Network calls wrap a request
 * string in a SOAP 1.2 envelope (soapRequestdata) and post it with Volley to the configured
 * service.asmx. The listener cuts the JSON MRRESP out of the reply, branches on STCODE "0" and
 * records STCODE and STMSG in ResponseString. One static progress dialog is shown before a call
 * and closed in its listener, and results and errors appear through toastValidationMessage. The
 * class also formats dates, saves downloaded images, reads member and state lists from SQLite,
 * prints receipts through a WebView and supplies home menus as index-aligned label, code and icon
 * arrays.
 */
package com.norvalia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.StateData;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screens extend it for backicon and toolbardesign. Every static member needs only a Context, so
 * the AsyncLib tasks and non-activity code call them too.
 */
public class BasePage extends AppCompatActivity {

    /**
     * The one progress dialog shared by every screen and request. showProgressDialog closes any
     * earlier one before replacing it, and closeProgressDialog always nulls the field, so closing
     * twice is harmless.
     */
    public static ProgressDialog pleaseWaitDialog;
    /**
     * Set by checkSMSPin just before it returns false, for callers to show after a failed check.
     * It keeps the last message until the next failure.
     */
    public static String ErrorSMSPin = "";
    /**
     * Milliseconds before a postSoap or soapPost attempt times out. SoapListTask uses
     * Constants.connectTimeout instead.
     */
    public static int connectTimeout = 60000;
    public View backicon;

    @Override
    public void setContentView(int layoutResID) {
        // backicon is looked up right after inflation, so subclasses can use it once their layout
        // is set. It is null for layouts without an R.id.back view.
        super.setContentView(layoutResID);
        backicon = findViewById(R.id.back);
    }

    public void toolbardesign(String title) {
        // Sets the title on the activity and, when the layout has one, on the toolbar. The back
        // view, if present, opens the home screen with extra backpage=home, plays the pull_in_left
        // / push_out_right transition and finishes this screen, so back does not return here.
        setTitle(title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The target is named as a string, so HomePage must sit in the package whose
                    // name equals the application ID, or startActivity fails.
                    intent.setClassName(BasePage.this, CommonSettingGeSe.getApplicationID() + ".HomePage");
                    intent.putExtra("backpage", "home");
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    finish();
                }
            });
        }
    }

    //-------------------- dialogs --------------------//

    public static void toastValidationMessage(Context context, String msg, int icon) {
        // Shows a titled, non-cancelable alert with one Ok button, not a toast, and it closes only
        // through that button. Any exception while building or showing it is printed and
        // swallowed, so the caller's flow continues.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(msg).setTitle(CommonSettingGeSe.getAppName()).setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgressDialog(Context context) {
        try {
            // Closing first keeps at most one dialog tracked; otherwise the previous dialog would
            // stay on screen with no reference left to dismiss it. Back and outside touches cannot
            // cancel the new dialog, so it stays until closeProgressDialog runs.
            closeProgressDialog();
            pleaseWaitDialog = new ProgressDialog(context);
            pleaseWaitDialog.setMessage(context.getResources().getString(R.string.STR_PLEASE_WAIT));
            pleaseWaitDialog.setIndeterminate(true);
            pleaseWaitDialog.setCancelable(false);
            pleaseWaitDialog.setCanceledOnTouchOutside(false);
            pleaseWaitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeProgressDialog() {
        try {
            if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) {
                pleaseWaitDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared outside the try, so even a failed dismiss leaves no stale reference for the next
        // call.
        pleaseWaitDialog = null;
    }

    //-------------------- checks --------------------//

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns false at the first permission not granted. A null context, a null array or an
        // empty list all give true.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static Boolean isValidEmail(String email) {
        // Null gives false instead of a NullPointerException from the matcher.
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean checkSMSPin(Context context, String pin) {
        // Checks only the trimmed length. Blank or null gets the enter-pin message, and any length
        // other than 4 gets the digits message. For " 12 " the trimmed "12" has length 2, so it
        // fails with plsdigitsmspin.
        if (pin == null || pin.trim().isEmpty()) {
            ErrorSMSPin = context.getResources().getString(R.string.plsentersmspin);
            return false;
        }
        if (pin.trim().length() != 4) {
            ErrorSMSPin = context.getResources().getString(R.string.plsdigitsmspin);
            return false;
        }
        return true;
    }

    public boolean checkExternalStorage() {
        // True only when external storage is mounted with read and write access. saveToFileAndUri
        // uses it to choose DCIM over the data directory.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public boolean validateDate(Context context, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear, int toDay, String mode) {
        // Months arrive 1-based and Calendar wants 0-based, hence the -1, so month 12 becomes 11.
        // Both dates are set to midnight while today keeps the current time, so a To date of today
        // is not after today and passes. Only mode "validatebothFromToDate", in any case, also
        // rejects From after To; other modes check only the future limit. Each failure shows its
        // own alert before returning false.
        Calendar from = Calendar.getInstance();
        from.set(fromYear, fromMonth - 1, fromDay, 0, 0, 0);
        Calendar to = Calendar.getInstance();
        to.set(toYear, toMonth - 1, toDay, 0, 0, 0);
        Calendar today = Calendar.getInstance();
        if (mode.equalsIgnoreCase("validatebothFromToDate") && from.after(to)) {
            toastValidationMessage(context, "From date should be less than or equal to To date", R.drawable.error);
            return false;
        }
        if (to.after(today) || from.after(today)) {
            toastValidationMessage(context, "Date should be less than or equal to today's date", R.drawable.error);
            return false;
        }
        return true;
    }

    //-------------------- server --------------------//

    public static String soapRequestdata(String sReqData, String methodName) {
        // Escapes & first so the & inside the later &lt; and &gt; is not escaped again: "a<b&c"
        // becomes "a&lt;b&amp;c". The escaped text goes into the sRequest element of a SOAP 1.2
        // body whose element is methodName in the tempuri.org namespace. If sReqData is null the
        // replace throws; the exception is printed and the empty string is returned.
        String packageData = "";
        try {
            String sEncReqData = sReqData.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            packageData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                    + "<soap12:Body><" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + sEncReqData + "</sRequest></" + methodName + ">"
                    + "</soap12:Body></soap12:Envelope>";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return packageData;
    }

    public static String ErrorChecking(Context context, String TAG, VolleyError error) {
        // Maps a Volley error to a string resource. NoConnectionError extends NetworkError in
        // Volley, so it is tested first; otherwise it would get the generic network message.
        // Unmatched types fall back to error_occured.
        String msg;
        if (error instanceof TimeoutError) {
            msg = context.getResources().getString(R.string.timeout);
        } else if (error instanceof NoConnectionError) {
            msg = context.getResources().getString(R.string.checkinternet);
        } else if (error instanceof AuthFailureError) {
            msg = context.getResources().getString(R.string.networkAuth);
        } else if (error instanceof ServerError) {
            msg = context.getResources().getString(R.string.serverError);
        } else if (error instanceof NetworkError) {
            msg = context.getResources().getString(R.string.networkError);
        } else if (error instanceof ParseError) {
            msg = context.getResources().getString(R.string.errorget);
        } else {
            msg = context.getResources().getString(R.string.error_occured);
        }
        return msg;
    }

    private static void postSoap(final Context context, final String tag, final String method, String request, Response.Listener<String> listener) {
        // Posts the envelope to service.asmx and leaves the answer to listener, which must close
        // the progress dialog itself; only the error path closes it here. One retry is allowed,
        // with backoff 1.0, so the retry gets the same timeout.
        final String envelope = soapRequestdata(request, method);
        StringRequest req = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx", listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeProgressDialog();
                        toastValidationMessage(context, ErrorChecking(context, tag, error), R.drawable.error);
                    }
                }) {
            @Override
            public byte[] getBody() {
                return envelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(req, tag);
    }

    /** receives MRRESP of a soapPost answer whose STCODE is "0" */
    public interface SoapResult {
        /**
         * Called only with STCODE "0". A JSONException thrown inside is caught by soapPost and
         * shown as the parse error.
         */
        void onOk(JSONObject mrresp) throws JSONException;
    }

    /** The rows of an answer: STMSG is an array for many rows, one object for a single row. */
    public static JSONArray rows(JSONObject mrresp) throws JSONException {
        // optJSONArray returns null when STMSG is an object, which is then wrapped as a one-row
        // array. A plain-string STMSG makes getJSONObject throw. So an array of two objects comes
        // back as is, and a single object becomes an array of length 1.
        JSONArray rows = mrresp.optJSONArray("STMSG");
        return rows != null ? rows : new JSONArray().put(mrresp.getJSONObject("STMSG"));
    }

    /** soapPost with the request tag and error label taken from the method name */
    public static void soapPost(Context context, String url, String method, String request, SoapResult onOk) {
        // Uses the method name as queue tag and error label, cancels same-tag requests on the
        // answer, and builds the parse error text from the method name.
        soapPost(context, url, method, request, method, true, method + "  Sorry for the inconvenience. \n Please Try Later", onOk);
    }

    /**
     * Shows the progress dialog and posts the SOAP envelope of request to url; on STCODE "0" hands MRRESP to onOk,
     * otherwise stores STMSG in ResponseString and toasts it. A bad answer toasts parseError, a failed call
     * ErrorChecking(label). The request is queued as label + "_Req", cancelled on the answer if cancelOnAnswer.
     */
    public static void soapPost(final Context context, String url, String method, String request, final String label,
                                final boolean cancelOnAnswer, final String parseError, final SoapResult onOk) {
        // The dialog opens here and closes as soon as either listener runs, before parsing, so
        // onOk runs with no dialog showing.
        showProgressDialog(context);
        final String envelope = soapRequestdata(request, method);
        StringRequest postreq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        if (cancelOnAnswer) {
                            // Cancels any other request still queued under label + "_Req", such as
                            // a repeat of the same call.
                            AppController.getInstance().getRequestQueue().cancelAll(label + "_Req");
                        }
                        try {
                            // The reply is SOAP XML around a JSON text, and the substring from the
                            // first '{' to the last '}' isolates it. Without a '{', indexOf gives
                            // -1 and substring throws StringIndexOutOfBoundsException, which is
                            // caught below.
                            JSONObject jsonobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            ResponseString.setStcode(jsonobject.getString("STCODE"));
                            if (ResponseString.getStcode().equals("0")) {
                                onOk.onOk(jsonobject);
                            } else {
                                ResponseString.setStmsg(jsonobject.getString("STMSG"));
                                toastValidationMessage(context, ResponseString.getStmsg(), R.drawable.error);
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            toastValidationMessage(context, parseError, R.drawable.error);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeProgressDialog();
                        toastValidationMessage(context, ErrorChecking(context, label, error), R.drawable.error);
                    }
                }) {
            public byte[] getBody() {
                return envelope.getBytes();
            }

            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        // Unlike postSoap, this uses Volley's default retry count and backoff multiplier.
        postreq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postreq, label + "_Req");
    }

    private static JSONObject mrresp(String response) throws Exception {
        // Same extraction as soapPost. The caller's catch handles a reply without braces or
        // without MRRESP.
        return new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
    }

    public void sendTokenToServer(final Context context, final SessionManage session, final boolean showDialog, boolean progressNeed) {
        // progressNeed controls the spinner; showDialog controls whether the server's STMSG is
        // shown afterwards with a success or error icon. STCODE "0" marks the session token as
        // registered and stores it as the notify key, and any other code marks it unregistered.
        // Parse failures are only printed and leave the token status unchanged.
        if (progressNeed) {
            showProgressDialog(context);
        }
        postSoap(context, "Token_Req", "MemberDeviceID", sRequestClass.sendToken(session.getToken()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                try {
                    JSONObject obj = mrresp(response);
                    ResponseString.setStcode(obj.getString("STCODE"));
                    ResponseString.setStmsg(obj.getString("STMSG"));
                    if (obj.getString("STCODE").equals("0")) {
                        session.setTokenStatus(true);
                        ResponseString.setNotifyKey(session.getToken());
                    } else {
                        session.setTokenStatus(false);
                    }
                    if (showDialog) {
                        toastValidationMessage(context, obj.getString("STMSG"), obj.getString("STCODE").equals("0") ? R.drawable.success : R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void logout(final Context context) {
        // Connectivity is checked before any dialog appears, so offline taps only get the alert.
        if (!isInternetConnected(context)) {
            toastValidationMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(context);
        postSoap(context, "Logout_Req", "Logout", sRequestClass.getLogout(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                try {
                    JSONObject obj = mrresp(response);
                    ResponseString.setStcode(obj.getString("STCODE"));
                    ResponseString.setStmsg(obj.getString("STMSG"));
                    if (obj.getString("STCODE").equals("0")) {
                        Intent intent = new Intent();
                        intent.setClassName(context, CommonSettingGeSe.getApplicationID() + ".LoginActivity");
                        // NEW_TASK with CLEAR_TASK starts login as a fresh task and removes every
                        // screen behind it, so back cannot return to a logged-in page. NEW_TASK
                        // also lets a non-activity context start it, and an activity context is
                        // finished as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    } else {
                        toastValidationMessage(context, obj.getString("STMSG"), R.drawable.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures show the inconvinience message; server error codes show STMSG
                    // instead.
                    toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                }
            }
        });
    }

    public static void lastRechargeStatus(Context context) {
        // Opens the TransactionStatus screen, named by string like HomePage, so it must be in the
        // application-ID package.
        Intent intent = new Intent();
        intent.setClassName(context, CommonSettingGeSe.getApplicationID() + ".TransactionStatus");
        context.startActivity(intent);
    }

    public static void updateHomeUI(Context context) {
        // Screens registered for homepage_update_broadcast refresh on it; no extras are sent with
        // it.
        context.sendBroadcast(new Intent(Constants.homepage_update_broadcast));
    }

    public void requestForImageDownload(final Context context, String serviceId, final String imageName, String tag) {
        // serviceId and tag are parsed as ints before the request. A non-numeric value throws
        // NumberFormatException, which the outer catch takes, so nothing is sent. On STCODE "0",
        // STMSG is taken as base64 image data and saved as imageName + ".jpg" in JPEG. No progress
        // dialog is shown, other codes do nothing, and exceptions after the answer are only
        // printed.
        try {
            postSoap(context, "Image_Req", "GetOperatorImage", sRequestClass.getImage("GOI", Integer.parseInt(serviceId), Integer.parseInt(tag)), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = mrresp(response);
                        if (obj.getString("STCODE").equals("0")) {
                            saveToFileAndUri(obj.getString("STMSG"), imageName + ".jpg", ".jpg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------- files and dates --------------------//

    public File saveToFileAndUri(String baseString, String fileName, String fileType) throws Exception {
        // Writes into an app-named folder under DCIM when external storage is mounted, otherwise
        // under the data directory, and creates the folder if needed. An existing file of that
        // name is deleted and rewritten. PNG is used only when fileType is ".png" in any case;
        // anything else is JPEG at quality 90, and the PNG path ignores the quality value.
        Bitmap theImage = decodeBase64(baseString);
        File parentDir = checkExternalStorage() ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) : Environment.getDataDirectory();
        File dir = new File(parentDir.getAbsolutePath() + "/" + CommonSettingGeSe.getAppName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        if (fileType.equalsIgnoreCase(".png")) {
            theImage.compress(Bitmap.CompressFormat.PNG, 90, out);
        } else {
            theImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        out.flush();
        out.close();
        return file;
    }

    public static Bitmap decodeBase64(String input) {
        // Flag 0 is Base64.DEFAULT. decodeByteArray returns null when the bytes are not a
        // decodable image.
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    public static String getFileName(Uri uri, Context context) {
        // For content URIs the provider's DISPLAY_NAME is used. For other schemes, or when the
        // provider gives none, the last path segment is taken, so "/storage/pics/photo.jpg" yields
        // "photo.jpg". A path without '/' is returned whole.
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public static String convertDatetoString(Date date) {
        // Day first with a four-digit year. The English locale keeps digits and output the same on
        // any device locale.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(date);
    }

    public static Date convertDateTime(String dateTime) {
        // Expects the same day-first layout plus a 24-hour time. Unparsable or null text returns
        // the current time, not null, so callers never see a parse failure.
        try {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static String getDateTime() {
        // Current time in the layout convertDateTime parses, so its output round-trips to the
        // second.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    //-------------------- SQLite lists --------------------//

    private static DatabaseHelper db(Context context) {
        // Creates a new DatabaseHelper on each call; nothing keeps it between calls.
        return new DatabaseHelper(context);
    }

    public ArrayList<MemebrListGeSe> GetList(Context context) {
        // Builds one MemebrListGeSe per row of the child user table, reading columns by name. A
        // null or empty cursor gives an empty list, and the cursor is closed after reading.
        ArrayList<MemebrListGeSe> list = new ArrayList<>();
        Cursor c = db(context).getRecordList(DatabaseHelper.sqtable_ChildUserInfo);
        if (c != null) {
            while (c.moveToNext()) {
                MemebrListGeSe m = new MemebrListGeSe();
                m.setMemberId(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                m.setMemberCode(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_MCODE)));
                m.setMemberName(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_MNAME)));
                m.setFirmName(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_FIRM_NAME)));
                m.setMobileNo(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_MOBILE)));
                m.setCommision(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_COMMISION)));
                m.setBalance(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_BALANCE)));
                m.setDMRBal(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_DMR_BALANCE)));
                list.add(m);
            }
            c.close();
        }
        return list;
    }

    /** The state table the state spinners read, filled from the app's state list (state id = position, from 1) when it is empty. */
    public ArrayList<StateData> GetStateList(Context context, String tableName) {
        ArrayList<StateData> list = new ArrayList<>();
        Cursor c = db(context).getRecordList(tableName);
        if (c != null) {
            while (c.moveToNext()) {
                StateData s = new StateData();
                s.setStateID(c.getInt(c.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                s.setStateName(c.getString(c.getColumnIndex(DatabaseHelper.COLUMN_STATE_NAME)));
                list.add(s);
            }
            c.close();
        }
        // Seeding happens only when the table gave no rows; after saveState, the next call reads
        // them back from the database. A list of 3 names is stored with ids 1, 2 and 3.
        if (list.isEmpty()) {
            String[] names = context.getResources().getStringArray(R.array.state_list);
            for (int i = 0; i < names.length; i++) {
                StateData s = new StateData();
                s.setStateID(i + 1);
                s.setStateName(names[i]);
                list.add(s);
            }
            db(context).saveState(tableName, list);
        }
        return list;
    }

    //-------------------- printing --------------------//

    private static WebView printWebView;

    /**
     * The print job starts in onPageFinished because the print adapter needs the loaded page.
     * printWebView keeps the newest WebView referenced until its page finishes, and it is cleared
     * only if no later print has replaced it.
     */
    protected static void printHtml(final Context context, String html) {
        WebView webView = new WebView(context);
        printWebView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                String jobName = CommonSettingGeSe.getAppName() + " Receipt";
                printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
                if (printWebView == view) {
                    printWebView = null;
                }
            }
        });
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }

    protected static String row(String label, String value) {
        // label and value are inserted as given, without HTML escaping.
        return "<tr><td>" + label + "</td><td>" + value + "</td></tr>";
    }

    public static void doWebViewPrint(Context context, String trnNo, String trnDate, String service, String custMob, String status,
                                      String amount, String imagePath, String oprId, String custName) {
        // Builds a one-table receipt headed with ResponseString's firm name. Rows appear in the
        // order written, with the customer name before the number.
        String html = "<html><body><h3>" + ResponseString.getFirm() + "</h3><table>"
                + row("Transaction No", trnNo) + row("Date", trnDate) + row("Service", service)
                + row("Customer", custName) + row("Customer No", custMob) + row("Amount", amount)
                + row("Operator Id", oprId) + row("Status", status) + "</table></body></html>";
        printHtml(context, html);
    }

    public static void doWebViewPrintDMR(Context context, String trnId, String senderMobile, String recipientName, String bankName,
                                         String accountNo, String amount, String channel, String trnDate, String utr, String status) {
        // Money-transfer receipt in the same layout, with the date second and UTR just before
        // status.
        String html = "<html><body><h3>" + ResponseString.getFirm() + "</h3><table>"
                + row("Transaction Id", trnId) + row("Date", trnDate) + row("Sender Mobile", senderMobile)
                + row("Recipient", recipientName) + row("Bank", bankName) + row("Account No", accountNo)
                + row("Amount", amount) + row("Channel", channel) + row("UTR", utr) + row("Status", status)
                + "</table></body></html>";
        printHtml(context, html);
    }

    //-------------------- home menu (labels, right codes, icons) --------------------//

    private static String[] labels(Context context, int... ids) {
        // Resolves each resource id to its string in order, so the result lines up index for index
        // with the code and icon arrays.
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            names[i] = context.getResources().getString(ids[i]);
        }
        return names;
    }

    public static String[] addedRTHomeList(Context context) {
        // Each menu's label, code and icon arrays are parallel: index i of addedRTHomeList,
        // RTMenuCode and RTDrwableListThemeDefault describes one tile, and all three hold 8
        // entries. Reordering one array without the others mismatches tiles.
        return labels(context, R.string.lbl_mobilerecharge, R.string.lbl_dth, R.string.lbl_postpaid, R.string.topuprequest,
                R.string.redeem, R.string.trnstatus, R.string.whatsapp, R.string.liveservice);
    }

    public static String[] RTMenuCode() {
        // Codes 101-103 cover the recharge tiles and 121-125 the rest. 123 is the transaction
        // status tile, the same code the SD menu uses for it.
        return new String[]{"101", "102", "103", "121", "122", "123", "124", "125"};
    }

    public static int[] RTDrwableListThemeDefault() {
        return new int[]{R.drawable.icnp_wallet, R.drawable.icnp_utilityservice, R.drawable.icnp_other, R.drawable.icnp_fund,
                R.drawable.ic_discount_matrix, R.drawable.trnststus, R.drawable.information, R.drawable.ic_dialog_info};
    }

    public static String[] addedRTHomeUtiltyList(Context context) {
        // 21 utility labels, matched by codes 201 to 221 and by 21 icons.
        return labels(context, R.string.lbl_electricity, R.string.lbl_gas, R.string.lbl_lpggas, R.string.lbl_internet,
                R.string.lbl_landline, R.string.lbl_insurance, R.string.lbl_emicollection, R.string.fasttag, R.string.loanrepay,
                R.string.creditcard, R.string.lbl_education, R.string.lbl_cabletv, R.string.muncipaltax, R.string.lbl_hospital,
                R.string.lbl_subscription, R.string.lbl_housingsociety, R.string.loaninstall, R.string.lbl__broadbandbill,
                R.string.lbl_municiplesr, R.string.lbl_entertainment, R.string.otherutility);
    }

    public static String[] RTMenuUtiltyCode() {
        return new String[]{"201", "202", "203", "204", "205", "206", "207", "208", "209", "210", "211", "212", "213", "214",
                "215", "216", "217", "218", "219", "220", "221"};
    }

    public static int[] RTDrwableListUtilty() {
        // All 21 utility tiles share one icon, so the array size must follow the label list.
        int[] icons = new int[21];
        java.util.Arrays.fill(icons, R.drawable.icnp_utilityservice);
        return icons;
    }

    public static String[] addedRTBankingList(Context context) {
        // 9 banking tiles with codes 301 to 309, in this order.
        return labels(context, R.string.aeps, R.string.adharpay, R.string.matm, R.string.cashdeposit, R.string.moneytransfer,
                R.string.pscreditcard, R.string.quickdhan, R.string.aeps_settlement, R.string.add_money);
    }

    public static String[] RTBankinkCode() {
        return new String[]{"301", "302", "303", "304", "305", "306", "307", "308", "309"};
    }

    public static int[] RTDrwableListThemeBankink() {
        return new int[]{R.drawable.icnp_aeps, R.drawable.np_adhar, R.drawable.icnp_atm, R.drawable.icnp_bank, R.drawable.ic_send_money,
                R.drawable.credit_report, R.drawable.ic_imps, R.drawable.icnp_fund, R.drawable.icnp_wallet};
    }

    public static String[] addedRTOtherHomeList(Context context) {
        // 3 tiles with codes 401 to 403.
        return labels(context, R.string.ottsubscription, R.string.cms, R.string.covin);
    }

    public static String[] RTMenuOtherCode() {
        return new String[]{"401", "402", "403"};
    }

    public static int[] RTDrwableListThemeOther() {
        return new int[]{R.drawable.icnp_other, R.drawable.icnp_cms, R.drawable.icnp_kyc};
    }

    public static String[] addedRTTravelList(Context context) {
        // 3 travel tiles with codes 501 to 503, all drawn with the same icon.
        return labels(context, R.string.busbooking, R.string.flightbooking, R.string.hotelbooking);
    }

    public static String[] RTTravelCode() {
        return new String[]{"501", "502", "503"};
    }

    public static int[] RTDrwableListThemeTravel() {
        return new int[]{R.drawable.icnp_other, R.drawable.icnp_other, R.drawable.icnp_other};
    }

    public static String[] addedSDHomeList(Context context) {
        // The SD menu has 7 labels, matched by SDMenuCode and SDDTDrwableList. Its last entry
        // reuses code 123 and the trnstatus label from the RT menu.
        return labels(context, R.string.txt_Registration, R.string.txt_topuptransfer, R.string.lbl_memberdebit,
                R.string.topuprequestlist, R.string.txt_voucher, R.string.txt_vouchersummary, R.string.trnstatus);
    }

    public static String[] SDMenuCode() {
        return new String[]{"111", "112", "113", "114", "115", "116", "123"};
    }

    public static int[] SDDTDrwableList() {
        return new int[]{R.drawable.memberlist, R.drawable.topuplist, R.drawable.memberoutstanding, R.drawable.topupreceive_list,
                R.drawable.ledger, R.drawable.myledger, R.drawable.trnststus};
    }

    public static String[] addedSDHomeListSecond(Context context) {
        // A second SD menu of 6 tiles that reuse RT codes, leaving out 123 and 125.
        return labels(context, R.string.lbl_mobilerecharge, R.string.lbl_dth, R.string.lbl_postpaid, R.string.topuprequest,
                R.string.redeem, R.string.whatsapp);
    }

    public static String[] SDMenuCodeSecond() {
        return new String[]{"101", "102", "103", "121", "122", "124"};
    }

    public static int[] SDDTDrwableListSecond() {
        return new int[]{R.drawable.icnp_wallet, R.drawable.icnp_utilityservice, R.drawable.icnp_other, R.drawable.icnp_fund,
                R.drawable.ic_discount_matrix, R.drawable.information};
    }

    public static String[] addedDTHomeList(Context context) {
        // The DT menus return the SD arrays unchanged, so editing an SD list changes DT too.
        return addedSDHomeList(context);
    }

    public static String[] DTMenuCode() {
        return SDMenuCode();
    }

    public static String[] addedDTHomeListSecond(Context context) {
        return addedSDHomeListSecond(context);
    }

    public static String[] DTMenuCodeSecond() {
        return SDMenuCodeSecond();
    }
}
