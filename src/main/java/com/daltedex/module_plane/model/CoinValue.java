package com.daltedex.module_plane.model;

/**
 * An amount of coins, shown in a unit of thousands: 12340 is 12.34 "K".
 */
public class CoinValue {

    private static final String[] UNITS = {"", "K", "M", "B", "T"};

    private final long mCoins;

    public CoinValue(long coins) {
        mCoins = coins;
    }

    public long getCoins() {
        return mCoins;
    }

    /**
     * The amount in its unit.
     */
    public double getValue() {
        return mCoins / Math.pow(1000, unitIndex());
    }

    public String getUnit() {
        return UNITS[unitIndex()];
    }

    private int unitIndex() {
        int index = 0;
        for (long coins = mCoins; coins >= 1000 && index < UNITS.length - 1; coins /= 1000) {
            index++;
        }
        return index;
    }
}
