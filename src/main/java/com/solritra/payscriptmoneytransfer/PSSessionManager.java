/*
 * Keeps the current sender's details and transfer settings in one private SharedPreferences file.
 * setSenderDetail writes them all together, and callers read single values back through the typed
 * getters using the key constants. Each key is prefixed with the app name from common settings.
 */
package com.solritra.payscriptmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class PSSessionManager {
    /**
     * Key names are computed once, when the class is initialized, from whatever app name common
     * settings return at that moment.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_isSendToken";
    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";
    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";


    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Leaves settings null, so the getters and setSenderDetail work only on instances made with
     * the Context constructor.
     */
    public PSSessionManager(){

    }

    public PSSessionManager(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Writes all eight values in one editor batch. apply saves them asynchronously, and each call
     * overwrites every value.
     */
    public void setSenderDetail(int sender_No, String sender_Mob_No, String sender_Name, String sender_Limit
            , String charge, int imps_status, int neft_status, int locationEnable) {

        editor = settings.edit();
        editor.putInt(PREFS_Sender_No_KEY, sender_No);
        editor.putString(PREFS_Sender_Mob_No_KEY, sender_Mob_No);
        editor.putString(PREFS_Sender_Name_KEY, sender_Name);
        editor.putString(PREFS_Sender_Limit_KEY, sender_Limit);
        editor.putString(PREFS_Verify_Charge_KEY, charge);
        editor.putInt(PREFS_IMPS_Status_KEY, imps_status);
        editor.putInt(PREFS_NEFT_Status_KEY, neft_status);
        editor.putInt(PREFS_LOCATION_Enable_KEY, locationEnable);
        editor.apply();
    }


    /**
     * Returns defaultValue when the key is absent. A key stored with another type makes
     * SharedPreferences throw ClassCastException, e.g. getInt on the string saved under the
     * Sender_Mob_No key.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }


}
