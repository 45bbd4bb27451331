// Stand-in for OPPO's push SDK (not served): push is supported where OPPO's push service app is
// installed; register makes this app's register id and answers through the callback, as the service would.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    public static final String MCS_PACKAGE = "com.coloros.mcs";
    private static final PushManager INSTANCE = new PushManager();
    private PushCallback callback;
    private String registerId;
    private final List<String> aliases = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(MCS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Register answers at once on the caller's thread with code 0 and an id made here, which later
     * calls reuse; OPPO's SDK asks its push service and answers later.
     */
    public void register(Context context, String appKey, String appSecret, PushCallback pushCallback) {
        callback = pushCallback;
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onRegister(0, registerId);
    }

    public void unRegister() {
        registerId = null;
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }

    /**
     * The aliases are only kept in this object and answered with code 0; nothing reaches a push
     * service.
     */
    public void setAliases(List<String> list) {
        aliases.addAll(list);
        if (callback != null) {
            callback.onSetAliases(0, results(list));
        }
    }

    public void unsetAliases(List<String> list) {
        aliases.removeAll(list);
        if (callback != null) {
            callback.onUnsetAliases(0, results(list));
        }
    }

    private static List<SubscribeResult> results(List<String> list) {
        List<SubscribeResult> results = new ArrayList<>();
        for (String content : list) {
            results.add(new SubscribeResult(content));
        }
        return results;
    }
}
