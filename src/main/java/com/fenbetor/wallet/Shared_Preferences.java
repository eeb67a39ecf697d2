/*
 * Reads and writes typed values in one private preferences file, using key names the rest of the
 * app shares. Each call looks the file up again through the given Context. Writes use apply, so
 * reads see the new value at once while the disk write finishes later.
 */
package com.fenbetor.wallet;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one private preferences file.
 */
public class Shared_Preferences {

    public static final String PREF_NAME = "wallet_pref";

    /**
     * Each key's string equals its constant name. A value must be read back with the type it was
     * written with; the tests, for example, write Today_Click and the similar figures with
     * writeString.
     */
    public static final String user_id = "user_id";
    public static final String unique_id = "unique_id";
    public static final String imei_id = "imei_id";
    public static final String appid = "appid";
    public static final String referral_id = "referral_id";
    public static final String my_referral = "my_referral";
    public static final String topbase = "topbase";
    public static final String is_lock = "is_lock";
    public static final String banner_id = "banner_id";
    public static final String banner2_id = "banner2_id";
    public static final String banner3_id = "banner3_id";
    public static final String interstrial_id = "interstrial_id";
    public static final String Tot_Apps = "Tot_Apps";
    public static final String New_Apps = "New_Apps";
    public static final String Timer = "Timer";
    public static final String Timer_imp = "Timer_imp";
    public static final String Cur_Task = "Cur_Task";
    public static final String Today_Click = "Today_Click";
    public static final String Today_Impression = "Today_Impression";
    public static final String Today_Install = "Today_Install";
    public static final String Compl_Click = "Compl_Click";
    public static final String Compl_Impression = "Compl_Impression";
    public static final String Compl_Install = "Compl_Install";
    public static final String Reamming_Click = "Reamming_Click";
    public static final String Reamming_Impression = "Reamming_Impression";
    public static final String Reamming_Install = "Reamming_Install";
    public static final String Earn_Click = "Earn_Click";
    public static final String Earn_Impression = "Earn_Impression";
    public static final String Earn_Install = "Earn_Install";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app. Within one process the platform returns the
        // same SharedPreferences object for the same name, so repeated lookups share one in-memory
        // copy.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void writeString(Context context, String key, String value) {
        // apply returns without waiting for the disk, so a process killed right afterwards can
        // lose the write.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        // defValue is returned when the key is absent; a key stored under another type throws
        // ClassCastException.
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }
}
