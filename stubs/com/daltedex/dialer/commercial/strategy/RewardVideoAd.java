/*
 * Stand-in for the host's rewarded-video ad service (com.daltedex.dialer commercial library, not
 * part of this module). Ad services are not rebuilt here: no network and no keys. Every video plays
 * as for a user who watched it to the end.
 */
package com.daltedex.dialer.commercial.strategy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;

public class RewardVideoAd {

    /**
     * Reports show, complete and close on the main thread for the given ad unit.
     */
    public static void show(Activity activity, String tu, final IRwardAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }
}
