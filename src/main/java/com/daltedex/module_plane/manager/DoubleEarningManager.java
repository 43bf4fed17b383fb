/*
 * Keeps the seconds of double earning left and runs a main-thread tick. addTime starts the tick
 * when no time was left. Each tick lowers the count by one, sends the new value to every listener,
 * and re-posts itself until the count reaches 0.
 */
package com.daltedex.module_plane.manager;

import android.os.Handler;
import android.os.Looper;

import com.daltedex.module_plane.listener.DoubleEarningListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the double-earning time down once a second and tells every listener the time left.
 */
public class DoubleEarningManager {

    private static DoubleEarningManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<DoubleEarningListener> mListeners = new ArrayList<>();
    private int mLeftTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeftTime--;
            // A copy is iterated, so a listener may unregister from inside onTimeTick.
            for (DoubleEarningListener listener : new ArrayList<>(mListeners)) {
                listener.onTimeTick(mLeftTime);
            }
            // The last tick sends 0 and does not re-post; PlaneActivity uses that 0 to cancel its
            // animation.
            if (mLeftTime > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public static DoubleEarningManager getInstance() {
        if (sInstance == null) {
            sInstance = new DoubleEarningManager();
        }
        return sInstance;
    }

    /**
     * Returns the new total of seconds left.
     */
    public int addTime(int seconds) {
        // The check comes before the add, so only the first addTime after the time ran out posts a
        // tick. With 0 left, addTime(60) posts and returns 60; 30 seconds later, addTime(60)
        // returns 90 with no second chain.
        if (mLeftTime <= 0) {
            mHandler.postDelayed(mTick, 1000);
        }
        mLeftTime += seconds;
        return mLeftTime;
    }

    public int getLeftTime() {
        return mLeftTime;
    }

    public boolean isDoubleEarningOn() {
        return mLeftTime > 0;
    }

    public void registerListener(DoubleEarningListener listener) {
        // Duplicates are ignored, so a listener gets one tick per second.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(DoubleEarningListener listener) {
        mListeners.remove(listener);
    }
}
