/*
 * Runs timed auto-merging on the main thread. addOneMoreTime adds 180 seconds and starts a
 * once-a-second tick if no time was left. Each tick merges the first equal pair on the stands,
 * then lowers the remaining count, and it stops re-posting itself at zero. The count is held in a
 * BehaviorSubject, so a subscriber gets the current value at once and then every later one.
 */
package com.daltedex.module_plane.airport;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Counts the auto-merge time down once a second and, while time remains, merges one pair of
 * equal-level planes each second.
 */
public class AutoMergeManager {

    private static final int ONE_MORE_TIME_SECONDS = 180;

    private static AutoMergeManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0, so a subscriber sees 0 before any time is added.
     */
    private final BehaviorSubject<Integer> mRemainingSeconds = BehaviorSubject.create(0);

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mergeOnePair();
            // The merge runs before the count drops, so the last second still merges: with 1 left,
            // the tick merges, publishes 0 and posts nothing more.
            int remaining = mRemainingSeconds.getValue() - 1;
            mRemainingSeconds.onNext(remaining);
            if (remaining > 0) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public static AutoMergeManager getInstance() {
        if (sInstance == null) {
            sInstance = new AutoMergeManager();
        }
        return sInstance;
    }

    public void addOneMoreTime() {
        int remaining = mRemainingSeconds.getValue();
        mRemainingSeconds.onNext(remaining + ONE_MORE_TIME_SECONDS);
        // A tick is posted only when no time was left. Otherwise the running tick chain goes on:
        // with 100 left, the call publishes 280 and posts nothing.
        if (remaining <= 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    /**
     * Gives the remaining seconds on subscribe and on every change.
     */
    public Observable<Integer> listenRemainingSeconds() {
        return mRemainingSeconds.asObservable();
    }

    private void mergeOnePair() {
        AirportManager airport = AirportManager.getInstance();
        // Pairs are scanned with i below j, and merge(j, i) puts the next-level plane at the lower
        // stand i and empties j. The first success ends the tick; if no pair merges, the stands
        // are left as they are.
        for (int i = 0; i < AirportManager.STAND_COUNT; i++) {
            for (int j = i + 1; j < AirportManager.STAND_COUNT; j++) {
                if (airport.merge(j, i)) {
                    return;
                }
            }
        }
    }
}
