/*
 * A one-shot 30-second countdown on the main thread. startTimer posts the drop unless one is
 * already pending. When the drop runs, it clears the flag and calls addDiamondGift, which places
 * nothing if every stand is taken.
 */
package com.daltedex.module_plane.manager;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.module_plane.airport.AirportManager;

/**
 * Drops a diamond gift onto a free stand when the box countdown ends.
 */
public class BoxCountDownManager {

    private static final int BOX_SECONDS = 30;

    private static BoxCountDownManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsRunning;

    private final Runnable mDropGift = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared first, so a startTimer call after this point can begin a new
            // countdown.
            mIsRunning = false;
            AirportManager.getInstance().addDiamondGift();
        }
    };

    public static BoxCountDownManager getInstance() {
        if (sInstance == null) {
            sInstance = new BoxCountDownManager();
        }
        return sInstance;
    }

    public void startTimer() {
        // Calls while a countdown is pending neither restart it nor add a second one.
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        mHandler.postDelayed(mDropGift, BOX_SECONDS * 1000);
    }
}
