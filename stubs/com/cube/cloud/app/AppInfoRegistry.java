// Replacement for the Cube SDK's app info registry: keeps the app's provider.
package com.cube.cloud.app;

public class AppInfoRegistry {
    private static AppInfoProvider provider;

    public static void setProvider(AppInfoProvider appInfoProvider) {
        provider = appInfoProvider;
    }
}
