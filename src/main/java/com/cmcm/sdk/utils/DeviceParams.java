/*
 * Collects device, app and network facts for reporting, as strings or small int codes, with each
 * getter catching its own failures. Instead of throwing, getters fall back to the PARAM_ERROR
 * marker, an empty string, null, 0 or -1, so callers must tell those sentinels apart from real
 * values. getReportPushActionParam combines the Android ID and version code into a query-style
 * string, and getNetworkType maps the connection onto the NETWORK_* codes. All methods are static
 * and keep no state.
 */
package com.cmcm.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceParams {
    /**
     * Returned in place of a value when reading it threw; several getters also start with it, so
     * it survives only if the later assignment fails.
     */
    public static final String PARAM_ERROR = "PARAM_ERROR";
    /**
     * Codes returned by getNetworkType; UNKNOW covers both unlisted cellular types and any
     * exception, NONE means no usable connection.
     */
    public static final int NETWORK_UNKNOW = 0;
    public static final int NETWORK_NONE = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_WIFI = 5;

    /**
     * Returns versionName when useVersionName is true, otherwise versionCode as a decimal string,
     * e.g. "120"; a null context, package manager or package info, an empty package name, or a
     * failed lookup each give null.
     */
    public static String getApkVersion(Context context, boolean useVersionName) {
        if(context == null) {
            return null;
        } else {
            PackageManager packageManager = context.getPackageManager();
            if(packageManager == null) {
                return null;
            } else {
                String packageName = context.getPackageName();
                if(TextUtils.isEmpty(packageName)) {
                    return null;
                } else {
                    PackageInfo packageInfo = null;

                    try {
                        packageInfo = packageManager.getPackageInfo(packageName, 0);
                        if(packageInfo == null) {
                            return null;
                        }

                        if(useVersionName) {
                            return packageInfo.versionName;
                        }

                        return String.valueOf(packageInfo.versionCode);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Numeric counterpart of getApkVersion(context, false) that reports every failure as 0, so a
     * real versionCode of 0 cannot be told apart from an error.
     */
    public static int getApkVersionNum(Context context) {
        if(context == null) {
            return 0;
        } else {
            PackageManager packageManager = context.getPackageManager();
            if(packageManager == null) {
                return 0;
            } else {
                String packageName = context.getPackageName();
                if(TextUtils.isEmpty(packageName)) {
                    return 0;
                } else {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        if(packageInfo == null) {
                            return 0;
                        } else {
                            return packageInfo.versionCode;
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Joins language and country with an underscore, e.g. "en" and "US" give "en_US"; if either
     * part is empty the result stays empty, and an exception gives PARAM_ERROR.
     */
    public static String getLanguageCountry(Context context) {
        if(context == null) {
            return null;
        } else {
            String result = "";

            try {
                String country = context.getResources().getConfiguration().locale.getCountry();
                String language = context.getResources().getConfiguration().locale.getLanguage();
                if(!TextUtils.isEmpty(country) && !TextUtils.isEmpty(language)) {
                    result = language + "_" + country;
                    result.replace(" ", "");
                }
            } catch (Exception e) {
                result = "PARAM_ERROR";
            }

            return result;
        }
    }

    /**
     * The locale's country replaces PARAM_ERROR only when the read succeeds; an empty country code
     * is returned as is.
     */
    public static String getCountry(Context context) {
        if(context == null) {
            return null;
        } else {
            String country = "PARAM_ERROR";

            try {
                country = context.getResources().getConfiguration().locale.getCountry();
            } catch (Exception e) {
            }

            return country;
        }
    }

    public static String getLanguage(Context context) {
        if(context == null) {
            return null;
        } else {
            // Unlike getCountry, a failure here leaves the empty string rather than PARAM_ERROR.
            String language = "";

            try {
                language = context.getResources().getConfiguration().locale.getLanguage();
            } catch (Exception e) {
            }

            return language;
        }
    }

    /**
     * Takes the first three digits of the SIM operator code as the MCC, e.g. "310260" yields
     * "310"; a shorter or null operator leaves an empty string, and an exception such as a missing
     * telephony service gives PARAM_ERROR.
     */
    public static String getMCC(Context context) {
        if(context == null) {
            return null;
        } else {
            String mcc = "";

            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                String simOperator = telephonyManager.getSimOperator();
                if(simOperator != null && simOperator.length() >= 3) {
                    mcc = simOperator.substring(0, 3);
                }
            } catch (Exception e) {
                mcc = "PARAM_ERROR";
            }

            return mcc;
        }
    }

    /**
     * Has no null-context branch, so a null context ends in the catch and returns PARAM_ERROR
     * rather than null.
     */
    public static String getMNC(Context context) {
        String mnc = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            // The digits after the MCC form the MNC: two or three, e.g. "310260" yields "260".
            if(simOperator != null && simOperator.length() >= 5) {
                mnc = simOperator.substring(3);
            }
        } catch (Exception e) {
            mnc = "PARAM_ERROR";
        }

        return mnc;
    }

    public static String getAndroidID(Context context) {
        String androidId = null;

        try {
            // Reads the "android_id" key through Settings.System; a null context or a read failure
            // yields PARAM_ERROR, while a missing setting yields null.
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            androidId = "PARAM_ERROR";
        }

        return androidId;
    }

    /**
     * This and the Build-based getters below do not use their context; PARAM_ERROR is only the
     * starting value and is overwritten by the static Build field.
     */
    public static String getApiLevel(Context context) {
        String apiLevel = "PARAM_ERROR";

        try {
            apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
        }

        return apiLevel;
    }

    public static String getOsversion(Context context) {
        String osVersion = "PARAM_ERROR";

        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }

        return osVersion;
    }

    public static String getBuildSerial(Context context) {
        String serial = "PARAM_ERROR";

        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
        }

        return serial;
    }

    public static String getBrand(Context context) {
        String brand = "PARAM_ERROR";

        try {
            brand = Build.BRAND;
        } catch (Exception e) {
        }

        return brand;
    }

    public static String getModel(Context context) {
        String model = "PARAM_ERROR";

        try {
            model = Build.MODEL;
        } catch (Exception e) {
        }

        return model;
    }

    /**
     * Returns the default time zone's ID, for example "Asia/Shanghai", with no fallback.
     */
    public static String getCurrentTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }

    /**
     * Builds "aid=<android id>" and appends "&apkversion=<versionCode>", spaces stripped, only
     * when a version is found, e.g. "aid=abc123&apkversion=120"; a null Android ID is written as
     * the text "null".
     */
    public static String getReportPushActionParam(Context context) {
        if(context == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            String androidId = getAndroidID(context);
            builder.append("aid=" + androidId);
            String apkVersion = getApkVersion(context, false);
            if(!TextUtils.isEmpty(apkVersion)) {
                builder.append("&apkversion=");
                apkVersion = apkVersion.replace(" ", "");
                builder.append(apkVersion);
            }

            return builder.toString();
        }
    }

    /**
     * Splits an int into four dotted fields by decimal position: 12345678 gives 1 (÷10000000), 23
     * (÷100000 mod 100), 4 (÷10000 mod 10) and 5678 (mod 10000), i.e. "1.23.4.5678".
     */
    private static String translateDecimal(int value) {
        return String.format(Locale.US, "%d.%d.%d.%d", new Object[]{Integer.valueOf(value / 10000000), Integer.valueOf(value / 100000 % 100), Integer.valueOf(value / 10000 % 10), Integer.valueOf(value % 10000)});
    }

    /**
     * Returns 1 when the install_non_market_apps secure setting is positive, 0 when it is zero or
     * absent, and -1 for a null context or a read failure.
     */
    public static int GetNonMarketAppsAllowedMark(Context context) {
        if(context == null) {
            return -1;
        } else {
            int mark = -1;

            try {
                mark = Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps", 0) > 0?1:0;
            } catch (Exception e) {
            }

            return mark;
        }
    }

    /**
     * Decides in order: no ConnectivityManager or no available active network gives NONE, a
     * connected or connecting Wi-Fi network gives WIFI, otherwise the telephony network type picks
     * 2G, 3G or 4G.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo;
        try {
            int networkType = NETWORK_UNKNOW;
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager == null) {
                networkType = NETWORK_NONE;
                return networkType;
            } else {
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isAvailable()) {
                    // Wi-Fi state is looked up separately from the active network, so a connected
                    // Wi-Fi wins even if another network is the active one.
                    networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if(networkInfo != null) {
                        NetworkInfo.State state = networkInfo.getState();
                        if(state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            networkType = NETWORK_WIFI;
                            return networkType;
                        }
                    }

                    // Reached only when Wi-Fi is neither connected nor connecting; the cellular
                    // generation comes from TelephonyManager, not from the active network info.
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    switch(telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = NETWORK_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = NETWORK_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = NETWORK_4G;
                            break;
                        // Any type not listed, such as NR or an unknown type, is reported as
                        // NETWORK_UNKNOW.
                        default:
                            networkType = NETWORK_UNKNOW;
                    }

                    return networkType;
                } else {
                    networkType = NETWORK_NONE;
                    return networkType;
                }
            }
        } catch (Exception e) {
            // A null context or a missing telephony service lands here, so failures read as
            // unknown rather than as no network.
            return NETWORK_UNKNOW;
        }
    }
}
