/*
 * Shared constants for the vk ad channel and two ad type-name keys.
 */
package com.cmcm.juhe.juhesdkplugin.util;

public class AdConstant {
    /**
     * Cache time in milliseconds: 1*60*60*1000 = 3,600,000, which is one hour.
     */
    public static final long AD_VK_CACHETIME = 1 * 60 * 60 * 1000;//小时

    public static final String AD_VK_PACKAGE = "com.vk.ad";

    public static final int AD_VK_RES = 6038;
    //广告渠道key
    public static final String AD_VK_KEY = "vk";

    public static final String AB_B = "ab_b" ;
    public static final String AB_H = "ab_h";
}
