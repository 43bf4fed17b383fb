/*
 * Sets the top plane level at 8 and prices each level at 100 × 3^(level − 1) coins: level 2 costs
 * 300 and level 8 costs 218700.
 */
package com.daltedex.module_plane.manager;

import com.daltedex.module_plane.model.CoinValue;

public class PlaneManager {

    public static final int MAX_LEVEL = 8;

    private static PlaneManager sInst;

    public static PlaneManager getInst() {
        if (sInst == null) {
            sInst = new PlaneManager();
        }
        return sInst;
    }

    /**
     * 100 coins at level 1, three times more each level; null outside 1..MAX_LEVEL.
     */
    public CoinValue getPlaneCoinCostByLevel(int level) {
        if (level < 1 || level > MAX_LEVEL) {
            return null;
        }
        // Math.pow returns a double, which is exact for these small powers before the cast to
        // long.
        return new CoinValue(100L * (long) Math.pow(3, level - 1));
    }
}
