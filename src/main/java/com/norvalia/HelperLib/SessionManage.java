/*
 * Stores the token state and arbitrary string values in one private SharedPreferences file named
 * after the app, and permission prompt flags in a second file. An instance made with a Context
 * opens the main file. Each setter takes a fresh editor and calls apply, which updates memory at
 * once and writes to disk in the background. The static permission methods open their own file on
 * each call and need no instance.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class SessionManage  {

    public static final String PREF_KEY_CURRENT_LOG = "PREF_KEY_CURRENT_LOG";
    public static final String PREFS_imgedownload = "0";
    /**
     * Built from CommonSettingGeSe.getAppName() once, when the class is initialized.
     */
    public static final String PREFS_AllPermissions = CommonSettingGeSe.getAppName() + "_AllPermissions";
    public static final String PREFS_DeviceSpinner = CommonSettingGeSe.getAppName() + "_PREFS_DeviceSpinner";

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_isSendToken";
    private static final String PREFS_KEY = CommonSettingGeSe.getAppName() + "_TokenStatus";
    private static final String PREFS_TOKEN_KEY = CommonSettingGeSe.getAppName() + "_TokenKey";
    private static final String PREFS_Permission_Status = CommonSettingGeSe.getAppName() + "_Permission";

    public SessionManage() {

    }

    public SessionManage(Context context) {
        // The instance methods all read or write through settings, and only this constructor
        // assigns it.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setTokenStatus(boolean tokenStatus) {
        editor = settings.edit();
        editor.putBoolean(com.norvalia.HelperLib.SessionManage.PREFS_KEY, tokenStatus);
        editor.apply();
    }

    public boolean getTokenStatus() {
        return settings.getBoolean(com.norvalia.HelperLib.SessionManage.PREFS_KEY, false);
    }

    public void setToken(String stagingKey) {
        editor = settings.edit();
        editor.putString(com.norvalia.HelperLib.SessionManage.PREFS_TOKEN_KEY, stagingKey);
        editor.apply();
    }


    /**
     * The token status, the token and these generic keys share one file, so a key equal to the
     * token key string would overwrite the token.
     */
    public void setString(String key, String value) {
        editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public void setString1(String key,String val) {
        editor = settings.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Returns an empty string, not null, when the key was never written; getStringper and
     * getBankStrValue read the same way.
     */
    public String getString(String key) {
       return settings.getString(key, "");
    }
    public String getStringper(String key){
        return settings.getString(key, "");
    }

    public String getToken() {
        return settings.getString(com.norvalia.HelperLib.SessionManage.PREFS_TOKEN_KEY, "");
    }

    public String getBankStrValue(String key){
        return settings.getString(key, "");
    }

    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime){
        SharedPreferences sharedPreference = context.getSharedPreferences(com.norvalia.HelperLib.SessionManage.PREFS_Permission_Status ,Context.MODE_PRIVATE);
        sharedPreference.edit().putBoolean(permission, isFirstTime).apply();
    }
    public static boolean isFirstTimeAskingPermission(Context context, String permission){
        // Defaults to true, so a permission counts as a first-time ask until
        // firstTimeAskingPermission stores a value for it.
        return context.getSharedPreferences(com.norvalia.HelperLib.SessionManage.PREFS_Permission_Status ,Context.MODE_PRIVATE).getBoolean(permission, true);
    }

    public void setbankstrinf(String key, String value) {
        editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
