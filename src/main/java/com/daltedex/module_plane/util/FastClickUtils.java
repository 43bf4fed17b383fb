/*
 * Debounces clicks across the app with one shared timestamp. A call within 500 ms of the last
 * accepted one is rejected; any other call is accepted and restarts the window.
 */
package com.daltedex.module_plane.util;

import android.os.SystemClock;

public class FastClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;

    private static FastClickUtils sInstance;

    /**
     * Starting at -500 lets the first call pass even when elapsedRealtime is still small.
     */
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public static FastClickUtils getInstance() {
        if (sInstance == null) {
            sInstance = new FastClickUtils();
        }
        return sInstance;
    }

    /**
     * True when called again within 500 ms of the last click that went through.
     */
    public boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Rejected calls leave the timestamp alone. With one accepted at 1000, a call at 1300 is
        // rejected and one at 1500 is accepted, since 500 is not below 500.
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
