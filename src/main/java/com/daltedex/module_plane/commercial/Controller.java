package com.daltedex.module_plane.commercial;

public class Controller {

    private static final int SURPRISE_PLANE_LEVEL = 3;

    /**
     * The surprise features (free quick purchase, gift box) start from this max plane level.
     */
    public static int getSurprisePlaneLevel() {
        return SURPRISE_PLANE_LEVEL;
    }
}
