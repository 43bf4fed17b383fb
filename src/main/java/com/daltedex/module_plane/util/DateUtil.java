package com.daltedex.module_plane.util;

public class DateUtil {

    /**
     * "MM:SS", with "HH:" before it when there are hours: 125 gives "02:05", 3725 "01:02:05".
     */
    public static String getTimeStr(int seconds) {
        String timeStr = String.format("%02d:%02d", seconds % 3600 / 60, seconds % 60);
        if (seconds >= 3600) {
            timeStr = String.format("%02d:", seconds / 3600) + timeStr;
        }
        return timeStr;
    }
}
