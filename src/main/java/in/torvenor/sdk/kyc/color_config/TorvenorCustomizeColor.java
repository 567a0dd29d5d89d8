/*
 * Saves three theme colors (primary, secondary, negative) to SharedPreferences so screens can read
 * them later through the getters. Each color lives in its own preference file, whose name equals
 * its key. Setters treat 0 as "not given" and store a default parsed from a bundled color resource
 * instead. Getters return 0 when nothing was stored, so a setter must run first for a non-zero
 * value.
 */
package in.torvenor.sdk.kyc.color_config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import in.torvenor.sdk.kyc.R;

public class TorvenorCustomizeColor {

    private static TorvenorCustomizeColor instance;

    private TorvenorCustomizeColor() {

    }

    public static synchronized TorvenorCustomizeColor getInstance() {
        if (instance == null) {
            instance = new TorvenorCustomizeColor();
        }
        return instance;
    }

    /**
     * Used both as the preference file name and as the key inside it; the other two constants
     * follow the same pattern.
     */
    private final String PRIMARY_COLOR = "primary_color";

    private final String SECONDARY_COLOR = "secondary_color";

    private final String NEGATIVE_COLOR = "negative_color";


    public void setPrimaryColor(Context context, int errorColor) {
        // A 0 argument is replaced by the default, so fully transparent black (ARGB int 0) can
        // never be stored.
        if (errorColor == 0) {
            errorColor = Color.parseColor(context.getString(R.color.torvenor_btn_enabled));
        }

        SharedPreferences prefs = context.getSharedPreferences(PRIMARY_COLOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PRIMARY_COLOR, errorColor);
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // an immediate getPrimaryColor already sees the value.
        editor.apply();
    }


    public void setSecondaryColor(Context context, int authErrorColor) {
        if (authErrorColor == 0) {
            authErrorColor = Color.parseColor(context.getString(R.color.torvenor_btn_disabled));
        }

        SharedPreferences prefs = context.getSharedPreferences(SECONDARY_COLOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SECONDARY_COLOR, authErrorColor);
        editor.apply();
    }

    public void setNegativeColor(Context context, int colorNegative) {
        if (colorNegative == 0) {
            colorNegative = Color.parseColor(context.getString(R.color.torvenor_red));
        }

        SharedPreferences prefs = context.getSharedPreferences(NEGATIVE_COLOR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NEGATIVE_COLOR, colorNegative);
        editor.apply();
    }

    /**
     * get the negative color
     **/
    public int getNegativeColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NEGATIVE_COLOR, Context.MODE_PRIVATE);
        // Returns 0 when setNegativeColor has never run for this app's data.
        return prefs.getInt(NEGATIVE_COLOR, 0);
    }

    /**
     * get the primary color
     **/
    public int getPrimaryColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PRIMARY_COLOR, Context.MODE_PRIVATE);
        return prefs.getInt(PRIMARY_COLOR, 0);
    }

    /**
     * get the secondary color
     **/
    public int getSecondaryColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SECONDARY_COLOR, Context.MODE_PRIVATE);
        return prefs.getInt(SECONDARY_COLOR, 0);
    }


}
