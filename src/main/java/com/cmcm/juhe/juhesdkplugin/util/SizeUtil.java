package com.cmcm.juhe.juhesdkplugin.util;

import android.content.res.Resources;

public class SizeUtil {
    /**
     * Pixels to dp at the screen's density, rounded to the nearest whole dp.
     */
    public static int px2Dp(double px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    public static int px2Dp(int px) {
        return px2Dp((double) px);
    }
}
