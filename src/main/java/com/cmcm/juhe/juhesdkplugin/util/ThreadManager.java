package com.cmcm.juhe.juhesdkplugin.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task on the main thread, where the ad networks' SDKs must be called; the type names
     * the caller's task kind.
     */
    public static void post(int type, Runnable task) {
        // Tasks run in posting order. A post from the main thread still runs later, not at once.
        uiHandler.post(task);
    }
}
