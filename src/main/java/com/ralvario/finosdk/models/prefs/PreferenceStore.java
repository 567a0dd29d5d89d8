/*
 * Keeps the SDK's string settings in one private SharedPreferences file, reached through a single
 * instance created on first use. Each MicroAtmKey is stored under its enum name, so renaming a
 * constant leaves the value saved under the old name unread.
 */
package com.ralvario.finosdk.models.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** SDK key/value store (SharedPreferences "MicroAtm"). get/getValue/getString and put/setValue are one get/put pair. */
public class PreferenceStore {
    public enum MicroAtmKey {MICRO_ATM_RRN, MICRO_ATM_REQUEST_ID, PINPAD_HW_NUMBER, SELECTED_PINPAD_DEVICE, LOGON_DATE, USERID_HW_NUMBER}

    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        // The application context is used so the long-lived singleton does not keep the calling
        // activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("MicroAtm", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) instance = new PreferenceStore(context);
        return instance;
    }

    public String get(MicroAtmKey key, String def) {
        // Returns def when nothing has been stored under this key.
        return prefs.getString(key.name(), def);
    }

    public String getValue(MicroAtmKey key, String def) {
        return get(key, def);
    }

    public String getString(MicroAtmKey key, String def) {
        return get(key, def);
    }

    public void put(MicroAtmKey key, String value) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value in memory.
        prefs.edit().putString(key.name(), value).apply();
    }

    public void setValue(MicroAtmKey key, String value) {
        put(key, value);
    }
}
