/*
 * Builds an ERR request carrying the stored mobile number, SMS password, a screen name and an
 * error text. It then reads the STCODE and STMSG status from the static response string into
 * ResponseString. Callers set the static activity_name and error before executing the task, and
 * onPreExecute clears the stored message so no earlier message carries over.
 */
package com.rentetra.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norvalia.BeansLib.ResponseString;
import com.rentetra.BaseActivity;

import org.json.JSONObject;

public class AsynctaskError extends AsyncTask<String, Void, String> {
    public static String methodName;
    public static String stcode;
    public static String stmsg;
    public static String error;
    public static String resString;
    public static String resStr;
    public static String activity_name;
    private Context context;
    BaseActivity ba;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ba = new BaseActivity();
        ResponseString.setStmsg("");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String... arg) {
        // Only the first argument is read. The task must be executed with at least one string, or
        // this throws.
        methodName = arg[0];
        // activity_name and error must be set beforehand, because errorTransfer trims them and
        // null throws.
        resStr = errorTransfer(activity_name, error);

        try {
            // Keeps the text from the first "{" to the last "}" inclusive, dropping any wrapper.
            // If there is no brace, substring throws, and the exception is caught below.
            JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
            Log.d("jsonObject", "" + jsonObject);
            JSONObject object = jsonObject.getJSONObject("MRRESP");
            stcode = object.getString("STCODE");
            stmsg = object.getString("STMSG");
            ResponseString.setStmsg(stmsg);
            ResponseString.setStcode(stcode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resString;
    }

    /**
     * Concatenates fixed tags with each value trimmed, and REFNO is always 0. For activity "Login"
     * and error "timeout" the request contains <FNAME>Login</FNAME> and <ERROR>timeout</ERROR>.
     */
    public static String errorTransfer(String activity, String error) {
        return "<MRREQ>" + "<REQTYPE>ERR</REQTYPE>" + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>" + "<FNAME>" + activity.trim() + "</FNAME>"
                + "<REFNO>0</REFNO>" + "<ERROR>" + error.trim() + "</ERROR>"  + "</MRREQ>";
    }
}
