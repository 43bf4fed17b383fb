/*
 * Names of the two rewarded-video ad units: auto merge and double earning.
 */
package com.daltedex.module_plane.commercial;

/**
 * Rewarded-video ad units.
 */
public class AdConstants {

    public static final String AUTO_MERGER_TU = "plane_auto_merger";
    public static final String DOUBLE_EARN_TU = "plane_double_earn";
}
