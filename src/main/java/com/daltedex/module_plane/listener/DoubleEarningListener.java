package com.daltedex.module_plane.listener;

public interface DoubleEarningListener {

    /**
     * Called once a second with the seconds left, 0 when double earning ends.
     */
    void onTimeTick(int time);
}
