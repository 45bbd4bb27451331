/*
 * Classifies a native ad by comparing the type-name string it reports against fixed key strings.
 * It also decides whether a download-app ad may be shown, given whether Play services are
 * available. All methods are static and keep no state. The INativeAd overloads read
 * getAdTypeName() and hand the string to the string-based checks.
 */
package com.cmcm.juhe.juhesdkplugin.util;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.baseapi.ads.INativeAd;

public class UniversalAdUtils {

    public static final String KEY_ABI_H = "abi_h";
    public static final String KEY_FBI_H = "fbi_h";
    public static final String KEY_BRAND = "cm_brand";
    public static final String KEY_YH_S2S = "cm_yh";
    public static final String KEY_BAT_MOBI = "bm";
    public static final String KEY_BAT_MOBI_I = "bmi";
    public static final String KEY_FULLSCREEN = "cmfull";

    public static final String KEY_AB_H = "ab_h";
    public static final String KEY_AB_L = "ab_l";
    public static final String KEY_AB_X = "ab_x";
    public static final String KEY_AB_B = "ab_b";
    public static final String KEY_AB_XH = "ab_xh";
    public static final String KEY_AB_XL = "ab_xl";
    public static final String KEY_AB_XB = "ab_xb";
    public static final String KEY_FB_H_MEDIA = "fb_b";
    public static final String KEY_B_FB = "bfb";
    public static final String KEY_VK = "vk";

    public static final String KEY_DIO = "dio";

    public static final String ALTAMOB_KEY = "alt";
    public static final String ALTAMOB_INTERSTITIAL_KEY = "alti";

    /**
     * 是否全屏广告
     */
    public static boolean isFullscreenAd(INativeAd ad) {
        // The ad itself must be non-null, but a null type name just yields false, because
        // TextUtils.equals accepts nulls.
        return TextUtils.equals(ad.getAdTypeName(), KEY_FULLSCREEN);
    }

    public static boolean isAdMobAd(INativeAd ad) {
        return isAdMobAd(ad.getAdTypeName());
    }

    /**
     * Matches are exact: "ab_h" passes while "ab_hx" does not, and the plain "ab" type is accepted
     * with no constant of its own. A null adType throws NullPointerException here, whereas the
     * TextUtils.equals checks in the other methods return false for null.
     */
    public static boolean isAdMobAd(String adType) {
        if (adType.equals("ab") || adType.equals(KEY_AB_H) || adType.equals(KEY_AB_L)
                ||adType.equals(KEY_AB_XH)||adType.equals(KEY_AB_X)||adType.equals(KEY_AB_XL)
                ||adType.equals(KEY_AB_B)||adType.equals(KEY_AB_XB)) {
            return true;
        }
        return false;
    }

    public static boolean isFacebookAd(final String adType) {
        return TextUtils.equals(adType, "fb") ||
                TextUtils.equals(adType, KEY_B_FB) ||
                TextUtils.equals(adType, "fb_l") ||
                TextUtils.equals(adType, "fb_b") ||
                TextUtils.equals(adType, "fb_h");
    }

    public static boolean isYahooAd(final String adType) {
        return TextUtils.equals(adType, "yh");
    }

    /**
     * Returns true when the ad is not a download-app ad (a null ad counts as not one) or when Play
     * services are available. Since the availability check returns true, this currently returns
     * true for every ad.
     */
    public static boolean isGooglePlayAvalibleWithAd(final Context context, final INativeAd ad) {
        return !UniversalAdUtils.isDownLoadAd(ad) || UniversalAdUtils.isGooglePlayServicesAvailable(context);
    }


    public static boolean isDownLoadAd(INativeAd ad){
        return ad != null && ad.isDownLoadApp();
    }

    private static boolean isGooglePlayServicesAvailable(final Context context) {
        // always treated as available
        return true;
    }

}
