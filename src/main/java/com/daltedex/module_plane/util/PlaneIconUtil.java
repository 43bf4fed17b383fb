/*
 * Maps a plane level from 1 to 8 to its drawable.
 */
package com.daltedex.module_plane.util;

import com.daltedex.plane_module.R;

public class PlaneIconUtil {

    private static final int[] PLANE_ICONS = {R.drawable.ic_plane_1, R.drawable.ic_plane_2,
            R.drawable.ic_plane_3, R.drawable.ic_plane_4, R.drawable.ic_plane_5, R.drawable.ic_plane_6,
            R.drawable.ic_plane_7, R.drawable.ic_plane_8};

    public static int getPlaneIconByLevel(int level) {
        // Level 1 reads index 0; levels outside 1..8 are outside the array.
        return PLANE_ICONS[level - 1];
    }
}
