// Stand-in for the ad SDK's entry point (an ad service, not rebuilt): hands out the factory that
// knows the loader classes and the default config.
package com.cmcm.adsdk;

import android.content.Context;

public class CMAdManager {
    private static final CMAdManagerFactory factory = new CMAdManagerFactory();

    public static void applicationInit(Context appContext, String mid, boolean debug, String channelId,
                                       boolean isEuropeUnion, boolean preload) {
    }

    public static CMAdManagerFactory createFactory() {
        return factory;
    }
}
