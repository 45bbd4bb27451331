// Replacement for the Cube SDK's app info provider: what the app tells the config service about itself.
package com.cube.cloud.app;

public interface AppInfoProvider {
    String getChannelId();

    String getPackageName();

    String getVersionName();

    String getExtraInfo();
}
