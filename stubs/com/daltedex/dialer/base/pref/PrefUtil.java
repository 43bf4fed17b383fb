/*
 * Stand-in for the host's shared preference helper (com.daltedex.dialer base library, not part of
 * this module): plain SharedPreferences of the application.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    private static SharedPreferences sPreferences;

    /**
     * The host calls this once at start, before any key is read or written.
     */
    public static void init(Context context) {
        sPreferences = context.getApplicationContext().getSharedPreferences("plane_pref", Context.MODE_PRIVATE);
    }

    public static void setKey(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }
}
