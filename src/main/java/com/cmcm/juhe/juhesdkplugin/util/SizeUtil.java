package com.cmcm.juhe.juhesdkplugin.util;

import android.content.res.Resources;

public class SizeUtil {
    /**
     * Logical pixels (dp) to pixels at the screen's density, rounded to the nearest whole pixel.
     */
    public static int dp2Px(double dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 3
        // dp at density 1.5 gives 4.5 + 0.5, so 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    public static int dp2Px(int dp) {
        return dp2Px((double) dp);
    }
}
