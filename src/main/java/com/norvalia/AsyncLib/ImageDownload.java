/*
 * Fetches a transaction receipt from a SOAP service and either shows it or saves it.
 * `onPreExecute` shows a progress dialog and calls `doInBackground`, which posts the request
 * through Volley. The response listener then reads a status code and a base64 file from the JSON
 * embedded in the reply. Image receipts open in a dialog, while PDF receipts are written under the
 * app's folder once write-storage permission is held. If permission is missing, the instance parks
 * itself in `pending` and finishes in `onRequestPermissionsResult`, reached through
 * `permissionAnswered`, before handing the saved file to the caller's callback.
 */
package com.norvalia.AsyncLib;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.fileCallback;
import com.norvalia.R;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a plain object built with `new`, not launched as a screen, so it only receives
 * permission results when the hosting screen forwards them.
 */
public class ImageDownload extends AppCompatActivity {

    /**
     * Serves as the log tag and is also prefixed to every generic error toast, so users see "252"
     * before the error text.
     */
    final String TAG = "252";
    private Context context;
    BasePage baseP;
    fileCallback replyBack;
    /**
     * These are static, so they are shared by all instances, and starting a second download
     * overwrites the method name, transaction id, file name and type of any earlier one.
     */
    public static String envelope, resStr, methodName, Trnid, stcode, fileName, fileType;
    public static String resString = "";
    /**
     * Kept on the instance so that a PDF can still be written after the permission answer arrives,
     * long after the response listener has returned.
     */
    private String base64String;
    JSONObject jsonObject;
    JSONObject object;
    /**
     * Stays null unless a PDF was saved, so callers receive null for image receipts, non-zero
     * status codes and failed saves.
     */
    File finalFile = null;
    // the download waiting for the storage permission: its screen hands it the answer (onRequestPermissionsResult)
    public static ImageDownload pending;
    public ImageDownload(Context contxt, fileCallback callback, String trnId) {
        context = contxt;
        replyBack = callback;
        Trnid = trnId;
    }

    /**
     * Must be called after the constructor, because it creates the `BasePage` that `savePDF` later
     * relies on for the storage check.
     */
    public void onPreExecute(String MethodName) {
        ImageDownload.methodName = MethodName;
        baseP = new BasePage();
        BasePage.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // Only these two method names produce a request body, and they differ only in the service
        // code passed with the transaction id.
        switch (methodName) {
            case "GetTopupRequestReceipt":
                // Set request data as per service
                resStr = sRequestClass.getReceipt("GTRR", Trnid);
                break;
            case "GetOfflineTransactionReceipt":
                // Set request data as per service
                resStr = sRequestClass.getReceipt("OFFTRNREC", Trnid);
                break;
        }

        // envelope for all service and resStr is method specific
        envelope = BasePage.soapRequestdata(resStr, methodName);

        try {
            // Every call posts to the same `service.asmx` endpoint under the configured base URL,
            // and the method name travels inside the envelope.
            String URL = CommonSettingGeSe.getURL() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    // Cancels any other queued requests sharing the tag this request was added
                    // with.
                    AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                    resString = response;

                    // An empty or null reply is ignored entirely, so neither the callback nor an
                    // error toast runs.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Cuts out the JSON between the first "{" and the last "}", for
                            // example turning `<r>{"MRRESP":{...}}</r>` into `{"MRRESP":{...}}`. A
                            // reply with no braces makes substring throw, which lands in the
                            // generic catch below.
                            jsonObject = new JSONObject(
                                    resString.substring(resString.indexOf("{"),
                                            resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String stCode = object.getString("STCODE");
                            ResponseString.setStcode(stCode);

                            // Status "0" means success and `STMSG` is an object holding `FN`
                            // (name), `FT` (extension) and `FI` (base64 content). Any other status
                            // code carries a plain message string instead.
                            if (stCode.equals("0")) {
                                JSONObject objStmsg = object.getJSONObject("STMSG");
                                fileName = objStmsg.getString("FN");
                                fileType = objStmsg.getString("FT");
                                base64String = objStmsg.getString("FI");
                                //                 ".jpeg" ".jpg" ".png"  ".pdf"
                                if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".png")) {
                                    View_image(base64String);
                                }
                                else if (fileType.equalsIgnoreCase(".pdf")) {
                                    try {
                                        // Both branches send the same request with code 2, which
                                        // `onRequestPermissionsResult` maps to the PDF save.
                                        if (ContextCompat.checkSelfPermission(context,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            // Should we show an explanation?
                                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ActivityCompat.requestPermissions((Activity) context,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        2);
                                            } else {
                                                ActivityCompat.requestPermissions((Activity) context,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        2);
                                            }
                                            // The progress dialog is closed and the method returns
                                            // without running the callback. The save and the
                                            // callback happen later in the permission handler, and
                                            // only if permission is granted.
                                            pending = ImageDownload.this;
                                            BasePage.closeProgressDialog();
                                            return;
                                        } else {
                                            finalFile = savePDF(base64String);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            } else {
                                // Stores the service's error message for the caller to read after
                                // the callback runs with a null file.
                                ResponseString.setStmsg(object.getString("STMSG"));
                            }
                            // Reached for images, saved PDFs, non-zero status codes and PDF save
                            // failures, so the callback runs in each of these cases, with
                            // `finalFile` possibly null.
                            BasePage.closeProgressDialog();
                            replyBack.run(finalFile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.closeProgressDialog();
                            BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures only show a toast and never call `replyBack`, so callers
                    // get no notification in that case.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    String errorMsg = BasePage.ErrorChecking(context, TAG, error);
                    BasePage.toastValidationMessage(context, errorMsg, R.drawable.error);
                }
            }) {

                // The body is the prebuilt SOAP envelope in the platform default charset, sent
                // with a SOAP 1.2 content type.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Adding request to request queue
            int socketTimeout = Constants.connectTimeout;
            // Uses the app-wide connect timeout as the initial socket timeout, with Volley's
            // default retry count and backoff multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(strReq, "TrnStatus_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Decodes the base64 text into raw bytes and writes them to `<DCIM or data dir>/<app
     * name>/<fileName>`, first deleting any file with that name.
     */
    private File savePDF(String base64string) throws Exception {
        long time = System.currentTimeMillis();
        byte[] imagedata = null;
        if (base64string != null) {
            imagedata = Base64.decode(base64string, 0);
        }
        File myDir = null;
        File myFile = null, file = null;
        // Chooses public DCIM when `BasePage` reports usable external storage, and otherwise falls
        // back to the device data directory.
        if (baseP.checkExternalStorage()) {
            myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            myDir = Environment.getDataDirectory();
        }
        File APP_DIR = new File(myDir.getAbsoluteFile() +"/"+ CommonSettingGeSe.getAppName());
        if (!APP_DIR.exists()) {
            // A second `mkdirs` attempt is made if the first reports failure, and neither result
            // is checked afterwards.
            boolean success = APP_DIR.mkdirs();
            if (!success) {
                APP_DIR.mkdirs();
            }
        }
        // The server-supplied name is checked by `resolveInside`, so a name escaping the folder
        // throws before anything is deleted or written.
        myFile = resolveInside(APP_DIR, fileName);
        if (myFile.exists())
            myFile.delete();

        file = resolveInside(APP_DIR, fileName);
        FileOutputStream fop = new FileOutputStream(file);
        fop.write(imagedata);
        fop.flush();
        fop.close();
        // `myFile` and `file` point to the same path, so the returned file is the one just
        // written.
        return myFile;
    }

    /**
     * Rejects names that resolve outside `dir`. For example, with `dir` `/sdcard/DCIM/App`, the
     * name "r.pdf" gives `/sdcard/DCIM/App/r.pdf` and passes, while "../App2/x.pdf" gives
     * `/sdcard/DCIM/App2/x.pdf`. That fails because the base carries a trailing separator,
     * `/sdcard/DCIM/App/`.
     */
    private static File resolveInside(File dir, String name) throws IOException {
        File target = new File(dir.getAbsolutePath() + "/" + name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name");
        }
        return target;
    }

    /**
     * Shows the decoded image full-window in a cancelable, title-less dialog, and saves nothing.
     */
    private void View_image(String Base64Image) {
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.image_view_layout);
        dialog.setCancelable(true);

        ImageView imagePreview = (ImageView) dialog.findViewById(R.id.imageview);

        imagePreview.setImageBitmap(BasePage.decodeBase64(Base64Image));

        dialog.show();
    }

    /** The screen's answer to the storage permission, handed on to the download waiting for it. */
    public static void permissionAnswered(int requestCode, String[] permissions, int[] grantResults) {
        // Clearing `pending` afterwards means each parked download is resumed at most once, and
        // later results are ignored until another PDF request parks itself.
        if (pending != null)
            pending.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pending = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 saves through `BasePage.saveToFileAndUri` with the stored type, although this
            // class itself only requests code 2.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        finalFile = baseP.saveToFileAndUri(base64String, fileName, fileType);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    BasePage.toastValidationMessage(context, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
            }
            // Repeats the PDF branch of the response listener once permission is granted. On
            // denial the user gets a toast and `replyBack` is not called.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        finalFile = savePDF(base64String);
                        BasePage.closeProgressDialog();
                        replyBack.run(finalFile);
                    } catch (Exception e) {
                        BasePage.toastValidationMessage(context, TAG + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    BasePage.toastValidationMessage(context, "Permission Compulsary for PDF Save", R.drawable.error);
                }
                break;
            }
        }
    }

}
