package com.daltedex.module_plane.view.widget.dragpanel.model;

/**
 * One item on a stand of the board: a plane of a level, or a diamond gift.
 */
public class ModelBase {

    public static final int TYPE_PLANE = 0;
    public static final int TYPE_DIAMOND_GIFT = 1;

    private final int mType;
    private final int mLevel;

    public ModelBase(int type, int level) {
        mType = type;
        mLevel = level;
    }

    public boolean isPlane() {
        return mType == TYPE_PLANE;
    }

    public int getLevel() {
        return mLevel;
    }
}
