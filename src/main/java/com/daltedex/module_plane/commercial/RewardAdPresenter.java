/*
 * Shows a rewarded video for one activity and ad unit through RewardVideoAd.show, and passes each
 * IRwardAdListener callback on to the listener it was built with. mIsShowing is set when a show
 * starts and cleared only by onVideoError or onAdClose. Until then, fetchIfNeeded does nothing.
 */
package com.daltedex.module_plane.commercial;

import android.app.Activity;

import com.daltedex.dialer.commercial.strategy.RewardVideoAd;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;

/**
 * Plays the rewarded video of one ad unit and forwards its callbacks to the listener, one video at
 * a time. After onDestroy late callbacks go nowhere.
 */
public class RewardAdPresenter implements IRwardAdListener {

    private Activity mActivity;
    private String mTu;
    private IRwardAdListener mListener;
    private boolean mIsShowing;

    public RewardAdPresenter(Activity activity, String tu, IRwardAdListener listener) {
        mActivity = activity;
        mTu = tu;
        mListener = listener;
    }

    public void fetchIfNeeded() {
        // A null listener means onDestroy has run, so no new video is started.
        if (mIsShowing || mListener == null) {
            return;
        }
        mIsShowing = true;
        RewardVideoAd.show(mActivity, mTu, this);
    }

    public void onDestroy() {
        mListener = null;
    }

    @Override
    public void onAdShow() {
        if (mListener != null) {
            mListener.onAdShow();
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (mListener != null) {
            mListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onVideoError() {
        // The flag is cleared before forwarding, so the listener can call fetchIfNeeded again from
        // inside this callback.
        mIsShowing = false;
        if (mListener != null) {
            mListener.onVideoError();
        }
    }

    @Override
    public void onVideoComplete() {
        // Completion leaves the flag set; only the close that follows allows the next show.
        if (mListener != null) {
            mListener.onVideoComplete();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (mListener != null) {
            mListener.onSkippedVideo();
        }
    }

    @Override
    public void onAdClose() {
        // Cleared before forwarding for the same reason as in onVideoError.
        mIsShowing = false;
        if (mListener != null) {
            mListener.onAdClose();
        }
    }
}
