/*
 * Holds the quick-purchase mode and decides how onPurchaseClick pays. In free mode it switches
 * back to coin mode and reports a purchase. In coin mode it pays the level's cost through
 * CoinManager and reports only if payment succeeds. Every mode change goes through setMode, which
 * notifies the listeners only on a real change.
 */
package com.daltedex.module_plane.manager.quickpurchase;

import android.app.Activity;

import com.daltedex.module_plane.manager.CoinManager;
import com.daltedex.module_plane.manager.PlaneManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick purchase pays with coins (mode 2) or, once unlocked, buys one plane for free (mode 1).
 */
public class QuickPurchaseManager {

    public static final int MODE_FREE = 1;
    public static final int MODE_COIN = 2;

    private static QuickPurchaseManager sInstance;

    private final List<OnModeChangeListener> mModeChangeListeners = new ArrayList<>();
    /**
     * Starts in coin mode; only unlock makes a purchase free.
     */
    private int mCurrentMode = MODE_COIN;

    public static QuickPurchaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new QuickPurchaseManager();
        }
        return sInstance;
    }

    public int getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * Makes the next quick purchase free.
     */
    public void unlock() {
        setMode(MODE_FREE);
    }

    public void onPurchaseClick(Activity activity, int level, OnPurchaseResultCallback callback) {
        if (mCurrentMode == MODE_FREE) {
            // The mode is reset before the callback runs, so the free purchase is used up even if
            // the callback leads to another click.
            setMode(MODE_COIN);
            callback.onPlanePurchased();
        } else if (CoinManager.getInst().pay(activity, PlaneManager.getInst().getPlaneCoinCostByLevel(level))) {
            callback.onPlanePurchased();
        }
    }

    private void setMode(int mode) {
        // Setting the current mode again sends no event; unlock while already free tells no one.
        if (mode == mCurrentMode) {
            return;
        }
        mCurrentMode = mode;
        for (OnModeChangeListener listener : new ArrayList<>(mModeChangeListeners)) {
            listener.onModeChanged(mode);
        }
    }

    public void registerModeChangeListener(OnModeChangeListener listener) {
        // No duplicate check is made: a listener added twice hears each change twice, and one
        // remove drops only one of those entries.
        mModeChangeListeners.add(listener);
    }

    public void unRegisterModeChangeListener(OnModeChangeListener listener) {
        mModeChangeListeners.remove(listener);
    }

    public interface OnModeChangeListener {
        void onModeChanged(int currentMode);
    }

    public interface OnPurchaseResultCallback {
        void onPlanePurchased();
    }
}
