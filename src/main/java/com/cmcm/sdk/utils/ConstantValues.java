/*
 * Holds event names and push platform identifiers as string constants; some register event names
 * are built by prefixing a platform identifier.
 */
package com.cmcm.sdk.utils;

public class ConstantValues {
    //事件定义
    public static final String EVENT_PARAM_CHANGE = "sdk_param_change";
    public static final String EVENT_REGISTER_ = "sdk_register_";
    public static final String EVENT_OVER_24H = "sdk_over_24h";
    public static final String EVENT_LAST_TIME_REPORT_FAIL = "last_time_report_fail";

    public static final String EVENT_REGISTER_MI = "sdk_register_mi";
    /**
     * Resolves to "sdk_register_oppo"; the MI and HW names are literals, so EVENT_REGISTER_MI is
     * not EVENT_REGISTER_ plus PLATFORM_XIAOMI.
     */
    public static final String EVENT_REGISTER_OPPO = EVENT_REGISTER_ + ConstantValues.PLATFORM_OPPO;
    public static final String EVENT_REGISTER_HW = "sdk_register_hw";
    public static final String EVENT_REGISTER_FCM = EVENT_REGISTER_ + ConstantValues.PLATFORM_FCM;

    //各平台的字符串定义，不允许修改
    public static final String PLATFORM_XIAOMI = "mipush";//小米
    public static final String PLATFORM_OPPO = "oppo";//OPPO
    public static final String PLATFORM_HUAWEI = "huawei";//华为
    public static final String PLATFORM_FCM = "fcm";//FCM
}
