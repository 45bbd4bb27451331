// Replacement for the Cube cloud-config SDK (not served): keeps the app's context and names.
// Config entries come from a local file, read by CloudDataStore.
package com.cube.cloud.sdk;

import android.content.Context;

public class CubeSdk {
    private static Context context;

    public static void attach(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void configure(String channelId, String productName, Boolean debug, Boolean overseas) {
    }

    public static void start() {
    }
}
