/*
 * Stand-in for the host's analytics recorder (com.daltedex.dialer base library, not part of this
 * module): every record goes to Logcat.
 */
package com.daltedex.dialer.base.stat;

import android.util.Log;

public class StatRecorder {

    private static final String TAG = "StatRecorder";

    public static void record(String path, String key, int value) {
        Log.i(TAG, path + " " + key + "=" + value);
    }

    public static void recordEvent(String path, String event) {
        Log.i(TAG, path + " " + event);
    }
}
