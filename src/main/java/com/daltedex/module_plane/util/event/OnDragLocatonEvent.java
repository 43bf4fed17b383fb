package com.daltedex.module_plane.util.event;

/**
 * Where a dragged plane is: STATE_NORMAL, or STATE_OVER_DUSTBIN.
 */
public class OnDragLocatonEvent {

    public static final int STATE_NORMAL = 1;
    public static final int STATE_OVER_DUSTBIN = 2;

    private final int mState;

    public OnDragLocatonEvent(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
