package com.daltedex.module_plane.util;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Online switches. Remote config is the host's server, so the switch is read from the stored
 * preferences.
 */
public class EzParamUtils {

    public static final String KEY_ADD_LABEL = "key_add_label";

    public static boolean isAddLabel() {
        return PrefUtil.getKeyBoolean(KEY_ADD_LABEL, true);
    }
}
