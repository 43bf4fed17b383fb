/*
 * Holds the coin balance in memory, starting at 1000. pay compares it with a CoinValue and
 * subtracts it, or shows a toast when coins are short; addCoins adds to it.
 */
package com.daltedex.module_plane.manager;

import android.content.Context;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_plane.model.CoinValue;

public class CoinManager {

    private static final long START_COINS = 1000;

    private static CoinManager sInst;

    private long mCoins = START_COINS;

    public static CoinManager getInst() {
        if (sInst == null) {
            sInst = new CoinManager();
        }
        return sInst;
    }

    public boolean isCoinEnough(CoinValue value) {
        // A null value counts as not enough. A null cost from PlaneManager, for a level outside
        // 1..8, therefore fails in pay with the toast.
        return value != null && mCoins >= value.getCoins();
    }

    /**
     * Pays the value if the coins are enough, else shows a toast. Returns whether it was paid.
     */
    public boolean pay(Context context, CoinValue value) {
        if (!isCoinEnough(value)) {
            ToastUtil.showMessage(context, "金币不足");
            return false;
        }
        mCoins -= value.getCoins();
        return true;
    }

    public void addCoins(long coins) {
        // Added with no upper limit.
        mCoins += coins;
    }
}
