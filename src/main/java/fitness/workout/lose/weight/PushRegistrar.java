/*
 * Registers the app with the CM push SDK for Xiaomi, Huawei and FCM delivery, but only in the
 * app's main process. The main-process check looks for a running process entry whose pid is the
 * current pid and whose name equals the package name. Any other process of the app skips
 * registration.
 */
package fitness.workout.lose.weight;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.cmcm.sdk.push.api.CMPushSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushRegistrar {
    /**
     * Eagerly created shared instance; the class keeps no fields of its own.
     */
    public static PushRegistrar instance = new PushRegistrar();

    public void registerPush(Application application) {
        CMPushSDK.setDebug(false);
        // A process whose name differs from the package name fails this check and registers
        // nothing.
        if (isMainProcess(application)) {
            Map<CMPushSDK.Platform, CMPushSDK.State> platformStatusMap = new HashMap<>();
            // Xiaomi and FCM are forced on, while Huawei is left to the SDK's AUTO state.
            platformStatusMap.put(CMPushSDK.Platform.XIAOMI, CMPushSDK.State.ON);
            platformStatusMap.put(CMPushSDK.Platform.HUAWEI, CMPushSDK.State.AUTO);
            platformStatusMap.put(CMPushSDK.Platform.FCM, CMPushSDK.State.ON);
            CMPushSDK.register(application, platformStatusMap, CMPushSDK.Server.OVERSEAS);
        }
    }

    private boolean isMainProcess(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager
                .getRunningAppProcesses();

        String packageName = context.getPackageName();
        int myPid = android.os.Process.myPid();

        // Scans every running process of the app; the loop returns false when no entry matches
        // both pid and name.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {

            if (appProcess.pid == myPid
                    && packageName.equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }
}
