// Stand-in for the ad SDK's logger (an ad service, not rebuilt): writes to the Android log.
package com.cmcm.utils;

import android.util.Log;

public class AdLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
