/*
 * Classifies native ads by the prefix of their ad type name, either as yes/no checks for one
 * network or as one of the AD_SOURCE codes. Prefix tests run in if-else chains where the first
 * match wins, so longer prefixes are tested before the shorter ones they begin with. Unmatched or
 * null names map to 0, which is the same value as AD_SOURCE_PICKS.
 */
package com.cmcm.juhe.juhesdkplugin.util;

import android.text.TextUtils;

import com.cmcm.baseapi.ads.INativeAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class INativeAdUtil
{
    public static final int AD_SOURCE_PICKS = 0;
    public static final int AD_SOURCE_FACEBOOK = 1;
    public static final int AD_SOURCE_MOPUB = 2;
    public static final int AD_SOURCE_CMCM = 3;
    public static final int AD_SOURCE_BAIDU = 4;
    public static final int AD_SOURCE_GDT = 5;
    public static final int AD_SOURCE_ADMOB = 6;
    public static final int AD_SOURCE_FB_HIGH = 7;
    public static final int AD_SOURCE_FB_BALANCE = 8;
    public static final int AD_SOURCE_YAHOO = 9;
    public static final int AD_SOURCE_YAHOO_S2S = 10;
    public static final int AD_SOURCE_INTOWOW = 11;
    public static final int AD_SOURCE_ADMOB_HIGH = 12;
    public static final int AD_SOURCE_ADMOB_BALANCE = 13;
    public static final int AD_SOURCE_FB_LOW = 14;
    public static final int AD_SOURCE_IAB = 20;

    /**
     * A null ad or an empty name gives false. Any name starting with "ab", such as "ab_h" or
     * "ab_b", counts as admob.
     */
    public static boolean isAdmobAd(INativeAd ad)
    {
        if (ad == null)
        {
            return false;
        }
        boolean result = false;
        String typeName = ad.getAdTypeName();
        if (!TextUtils.isEmpty(typeName) && typeName.startsWith("ab"))
        {
            result = true;
        }
        return result;
    }

    /**
     * Needs both the "ab" name prefix and an ad object of the Play Services content-ad format. An
     * admob ad wrapping any other object type gives false.
     */
    public static boolean isAdmobContentAd(INativeAd ad)
    {
        return isAdmobAd(ad) && ad.getAdObject() instanceof NativeAd
                && ad.getAdObject() instanceof NativeContentAd;
    }

    public static boolean isAdmobAppinstallAd(INativeAd ad)
    {
        return isAdmobAd(ad) && ad.getAdObject() instanceof NativeAd
                && ad.getAdObject() instanceof NativeAppInstallAd;
    }

    /**
     * Check ad is from facebook ad
     *
     * @param ad
     * @return true if the ad type name starts with "fb", else false.
     */
    public static boolean isFbAd(INativeAd ad)
    {
        // Unlike isAdmobAd, the ad must not be null here, since its type name is read directly.
        String typeName = ad.getAdTypeName();
        return !TextUtils.isEmpty(typeName) && typeName.startsWith("fb");
    }

    /**
     * @param ad
     * @return true if the ad type name is "cm", else false.
     */
    public static boolean isPicksAd(INativeAd ad)
    {
        String typeName = ad.getAdTypeName();
        // Matches "cm" exactly, so "cm_yh" is not a picks ad, and a null name gives false.
        return "cm".equals(typeName);
    }

    public static boolean isBatmobiAd(INativeAd ad)
    {
        if (ad == null)
        {
            return false;
        }
        boolean result = false;
        String typeName = ad.getAdTypeName();
        if (!TextUtils.isEmpty(typeName) && typeName.startsWith("bm"))
        {
            result = true;
        }
        return result;
    }

    /**
     * The ad must not be null. "fb_h" is checked before "fb", so "fb_h" names give 7 and other
     * "fb" names such as "fb_b" give 14. "cm_yh" does not start with "yh", so the two Yahoo checks
     * never overlap.
     */
    public static int getAdType(INativeAd ad)
    {
        int resultType = 0;
        if (ad.getAdTypeName() == null)
            return resultType;
        if (ad.getAdTypeName().startsWith("fb_h"))
        {
            resultType = AD_SOURCE_FB_HIGH;
        }
        else if (ad.getAdTypeName().startsWith("ab"))
        {
            resultType = AD_SOURCE_ADMOB;
        }
        else if (ad.getAdTypeName().startsWith("fb"))
        {
            resultType = AD_SOURCE_FB_LOW;
        }
        else if (ad.getAdTypeName().startsWith("yh"))
        {
            resultType = AD_SOURCE_YAHOO;
        }
        else if (ad.getAdTypeName().startsWith("cm_yh"))
        {
            resultType = AD_SOURCE_YAHOO_S2S;
        }
        else if (ad.getAdTypeName().startsWith("mp"))
        {
            resultType = AD_SOURCE_MOPUB;
        }
        return resultType;
    }

    /**
     * Splits names more finely than getAdType: "fb_b" gives 8 instead of 14, "ab_h" gives 12
     * instead of 6, and the remaining "fb" names give 1. "ab_h" must stay ahead of "ab", and
     * "fb_h" and "fb_b" ahead of "fb", or those codes would never be returned.
     */
    public static int getAdTypeForLocker(INativeAd ad)
    {
        int resultType = 0;
        if (ad.getAdTypeName() == null)
            return resultType;
        if (ad.getAdTypeName().startsWith("fb_h"))
        {
            resultType = AD_SOURCE_FB_HIGH;
        }
        else if (ad.getAdTypeName().startsWith("fb_b"))
        {
            resultType = AD_SOURCE_FB_BALANCE;
        }
        else if (ad.getAdTypeName().startsWith("ab_h"))
        {
            resultType = AD_SOURCE_ADMOB_HIGH;
        }
        else if (ad.getAdTypeName().startsWith("ab"))
        {
            resultType = AD_SOURCE_ADMOB;
        }
        else if (ad.getAdTypeName().startsWith("fb"))
        {
            resultType = AD_SOURCE_FACEBOOK;
        }
        else if (ad.getAdTypeName().startsWith("yh"))
        {
            resultType = AD_SOURCE_YAHOO;
        }
        else if (ad.getAdTypeName().startsWith("cm_yh"))
        {
            resultType = AD_SOURCE_YAHOO_S2S;
        }
        else if (ad.getAdTypeName().startsWith("mp"))
        {
            resultType = AD_SOURCE_MOPUB;
        }
        return resultType;
    }
}
