package com.fennolor.sdk.core.util;

import android.util.Log;

/**
 * Debug log that is written only while switched on.
 */
public class LogUtil {

    private static boolean LOG = false;

    public static void setLOG(boolean log) {
        LOG = log;
    }

    public static void d(String tag, String msg) {
        if (LOG) {
            Log.d(tag, msg);
        }
    }
}
