/*
 * Writes debug lines under one tag only while enabled is true; errors are always logged, with
 * their stack trace.
 */
package com.myapp.sdkproxy.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "SdkProxy";

    public static boolean enabled = false;

    public static void log(String msg) {
        if (enabled)
            Log.d(TAG, msg);
    }

    public static void error(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
