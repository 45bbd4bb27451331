// Stand-in for Huawei's HMS agent log: keeps the app's log callback.
package com.huawei.android.hms.agent.common;

public final class HMSAgentLog {
    private static IHMSAgentLogCallback callback;

    public static void setHMSAgentLogCallback(IHMSAgentLogCallback logCallback) {
        callback = logCallback;
    }

    public interface IHMSAgentLogCallback {
        void logV(String tag, String msg);

        void logW(String tag, String msg);

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logE(String tag, String msg);
    }
}
