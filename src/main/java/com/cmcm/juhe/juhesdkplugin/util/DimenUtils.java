/*
 * Converts between px, dp and sp, and scales sizes against a 720x1280 px reference screen at
 * density 2.0, all through one cached DisplayMetrics. getDisplayMetrics fills that cache on its
 * first success, and the other metric-based helpers read through it. When the metrics are missing,
 * they fall back to 0 px or a density of 1.5. The width and height scale factors are cached after
 * their first computation. Separate reflective helpers read hidden platform values and return null
 * or 0 on failure.
 */
package com.cmcm.juhe.juhesdkplugin.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DimenUtils
{
    public final static String TAG = "DimenUtils";

    private static int SCREEN_WIDTH = 480;

    private static int SCREEN_HEIGHT = 800;

    private static int SCREEN_REAL_WIDTH = 480;
    private static int SCREEN_REAL_HEIGHT = 800;

    public static final float BASE_SCREEN_WIDH = 720F;// 720p屏幕px下的宽度

    public static final float BASE_SCREEN_HEIGHT = 1280F; // 720p屏幕px下的高度

    /**
     * Together with the base width and height, this describes a 360x640 dp reference screen.
     */
    public static final float BASE_SCREEN_DENSITY = 2.0F;

    /**
     * Set on the first call to getScaleFactorW and not recomputed by this class afterwards. If the
     * metrics are unavailable on that first call, the cached value is 0.
     */
    public static Float sScaleW;

    public static Float sScaleH;

    private static int sNavigationBarHeight = Integer.MIN_VALUE;

    private static final int DP_TO_PX = TypedValue.COMPLEX_UNIT_DIP;
    private static final int SP_TO_PX = TypedValue.COMPLEX_UNIT_SP;

    private static final int PX_TO_DP = 6;
    private static final int PX_TO_SP = 7;

    private static final int DP_TO_PX_SCALE_W = 10;
    private static final int DP_TO_PX_SCALE_H = 8;

    private static final int DP_SCALE_H = 9;

    private static boolean sIsInitSysSettingsInWallpaper = false;

    private static DisplayMetrics mMetrics;

    /**
     * Returns the cached metrics once they are set, ignoring the argument. Otherwise it reads them
     * from the application context's resources. A null context before the cache is filled yields
     * null.
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        if (mMetrics != null)
        {
            return mMetrics;
        }

        if (context != null)
        {
            if (!(context instanceof Application))
            {
                context = context.getApplicationContext();
            }

            Resources res = context.getResources();
            if (res != null)
            {
                mMetrics = res.getDisplayMetrics();
                if (mMetrics != null)
                {
                    return mMetrics;
                }
            }
        }
        return null;
    }

    public static float getScaleFactorWithoutDip(final Context context)
    {
        // With a non-zero density, this reduces to screenWidth*2/720; for example, a screen 1080
        // px wide gives 3.0.
        return getScaleFactorW(context) * getDensity(context);
    }

    public static float getDensity(Context context)
    {
        return (getDisplayMetrics(context) != null ? getDisplayMetrics(context).density : 1.5f);
    }

    public static int getWindowWidth(Context context)
    {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null)
        {
            return 0;
        }
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Context context)
    {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null)
        {
            return 0;
        }
        return metrics.heightPixels;
    }

    public static float getScaleFactorH(Context context)
    {
        if (sScaleH == null)
        {
            int screenHeight = getScreenHeight(context);
            // Ratio of the screen height in dp to 640 dp. For example, 1920 px at density 3.0
            // gives 1920*2/(3*1280) = 1.0.
            sScaleH = (float)screenHeight * BASE_SCREEN_DENSITY / (getDensity(context) * BASE_SCREEN_HEIGHT);
        }
        return sScaleH;
    }

    public static float getScaleFactorW(Context context)
    {
        if (sScaleW == null)
        {
            int screenWidth = getScreenWidth(context);
            // Same ratio for the width against 360 dp. For example, 1440 px at density 3.5 gives
            // 2880/2520 ≈ 1.14.
            sScaleW = (float)screenWidth * BASE_SCREEN_DENSITY / (getDensity(context) * BASE_SCREEN_WIDH);
        }
        return sScaleW;
    }

    public static int getScreenWidth(Context context)
    {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null)
        {
            return 0;
        }
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if (metrics == null)
        {
            return 0;
        }
        return metrics.heightPixels;
    }

    /**
     * Unit codes 1 and 2 are TypedValue's dip and sp units; the other codes are local and handled
     * here. Results are floats, and the public wrappers truncate them toward zero: px2dp of 299 px
     * at density 3.0 gives 99.
     */
    private static float applyDimension(Context context, int unit, float value, DisplayMetrics metrics)
    {
        if (metrics == null)
        {
            return 0;
        }
        switch (unit)
        {
            case DP_TO_PX:
            case SP_TO_PX:
                return TypedValue.applyDimension(unit, value, metrics);
            case PX_TO_DP:
                return value / metrics.density;
            case PX_TO_SP:
                return value / metrics.scaledDensity;
            // Scales the dp value by the width factor before converting. For example, 10 dp on a
            // 1440 px, density 3.5 screen becomes about 11.43 dp, then about 40 px.
            case DP_TO_PX_SCALE_W:
                return TypedValue.applyDimension(DP_TO_PX, value * getScaleFactorW(context), metrics);
            case DP_TO_PX_SCALE_H:
                return TypedValue.applyDimension(DP_TO_PX, value * getScaleFactorH(context), metrics);
            case DP_SCALE_H:
                return value * getScaleFactorH(context);
            default:
                return 0;
        }
    }

    public static int dp2px(Context context, float dpValue)
    {
        return (int)applyDimension(context, DP_TO_PX, dpValue, getDisplayMetrics(context));
    }

    public static int sp2px(Context context, float spValue)
    {
        return (int)applyDimension(context, SP_TO_PX, spValue, getDisplayMetrics(context));
    }

    public static int px2dp(Context context, float pxValue)
    {
        return (int)applyDimension(context, PX_TO_DP, pxValue, getDisplayMetrics(context));
    }

    public static int px2sp(Context context, float pxValue)
    {
        return (int)applyDimension(context, PX_TO_SP, pxValue, getDisplayMetrics(context));
    }

    /**
     * Looks up a declared method of android.view.Display by name and an optional single parameter
     * type, makes it accessible, and invokes it on the given display. Any failure, including a
     * missing method, returns null.
     */
    private static Object invokeDisplayHideMethod(Object display, String methodName, Class<?> paramsType,
            Object[] values)
    {
        Object result = null;
        try
        {
            Class<?> clazz = Class.forName("android.view.Display");
            Method method;
            if (paramsType != null)
            {
                method = clazz.getDeclaredMethod(methodName, paramsType);
            }
            else
            {
                method = clazz.getDeclaredMethod(methodName);
            }
            method.setAccessible(true);
            result = method.invoke(display, values);
        }
        catch (Exception e)
        {
            // hidden method unavailable: return null
        }
        return result;
    }

    /**
     * Reads the status_bar_height resource ID from the internal R$dimen class by reflection and
     * resolves it to pixels. On any exception, it prints the stack trace and returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;

        Object obj = null;

        Field field = null;

        int resourceId = 0, statusBarHeight = 0;

        try {

            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * dip转为PX
     */
    public static int dip2px(Context context, float dipValue) {

        // Unlike dp2px, this bypasses the metrics cache, needs a non-null context, and rounds. For
        // example, 10.4 dp at density 1.5 gives 15.6 + 0.5 = 16.1, returned as 16, where dp2px
        // would give 15.
        float density = context.getResources().getDisplayMetrics().density;

        return (int)(dipValue * density + 0.5f);

    }
}
