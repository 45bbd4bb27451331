/*
 * Decides whether Huawei push is usable on the device and routes HMSAgent log output into the SDK
 * logger. canUseHwPush needs two values to reach fixed minimums: the EMUI API level, read from a
 * system property, and the installed version code of the com.huawei.hwid package.
 */
package com.cmcm.brand.huawei;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cmcm.sdk.utils.LogUtils;
import com.huawei.android.hms.agent.common.HMSAgentLog;

import java.lang.reflect.Method;

public class HuaweiPushUtils {
    public static boolean canUseHwPush(Context context) {
        int emuiApiLevel = 0;
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. Any
            // failure here, including a non-numeric property value, returns false.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getDeclaredMethod("get", String.class);
            Object levelValue = getMethod.invoke(systemProperties, "ro.build.hw_emui_api_level");
            if (null == levelValue || "".equals(levelValue)) {
                return false;
            }

            String levelString = (String)levelValue;
            emuiApiLevel = Integer.parseInt(levelString);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        int hwidVersionCode = 0;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (null != packageInfo) {
                hwidVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Example: EMUI level 9 with version code 20401300 passes; level 8, or any lower version
        // code, fails.
        return emuiApiLevel >= 9 && hwidVersionCode >= 20401300;
    }

    public static void setLogCallBack() {
        // Verbose and warning output is discarded. Debug, info and error messages go to LogUtils
        // formatted as "tag :: msg".
        HMSAgentLog.setHMSAgentLogCallback(new HMSAgentLog.IHMSAgentLogCallback() {
            public void logV(String tag, String msg) {
            }

            public void logW(String tag, String msg) {
            }

            public void logD(String tag, String msg) {
                LogUtils.d(tag + " :: " + msg);
            }

            public void logI(String tag, String msg) {
                LogUtils.i(tag + " :: " + msg);
            }

            public void logE(String tag, String msg) {
                LogUtils.e(tag + " :: " + msg);
            }
        });
    }

}
