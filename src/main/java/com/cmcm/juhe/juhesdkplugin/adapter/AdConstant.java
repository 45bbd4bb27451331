/*
 * Shared constants for the ad adapters: package names, report resource codes, a key and cache
 * lifetimes in milliseconds.
 */
package com.cmcm.juhe.juhesdkplugin.adapter;

public class AdConstant {
    public static final String DISPLAY_PKG = "io.display.sdk";
    /**
     * 1*60*60*1000 gives 3,600,000 ms, one hour; DIO_AD_CACHETIME below works out to 7,200,000 ms,
     * two hours.
     */
    public static final long ALTAMOB_CACHETIME = 1*60*60*1000L;
    public static final int ALTAMOB_RES = 5111;
    public static final String ALTAMOB_PKG = "com.altamob.native";

    public static final int AD_VK_RES = 6038;
    public static final String AD_VK_KEY = "vk";
    public static final long AD_VK_CACHETIME = 1*60*60*1000L;
    public static final String AD_VK_PACKAGE = "com.vk.ad";

    public static final String AB_B = "ab_b";
    public static final String AB_H = "ab_h";

    public static final long DIO_AD_CACHETIME = 1000 * 60 * 60 * 2;

    public static final int DIO_RES = 5110;
    public static final String DIO_APPID = "6512";


}
