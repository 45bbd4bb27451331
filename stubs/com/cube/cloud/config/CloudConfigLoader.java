// Replacement for the Cube cloud-config loader: there is no config server to pull from, so loading
// is the local file CloudDataStore reads.
package com.cube.cloud.config;

public class CloudConfigLoader {
    private static final CloudConfigLoader INSTANCE = new CloudConfigLoader();

    public static CloudConfigLoader getInstance() {
        return INSTANCE;
    }

    public void prepare() {
    }

    public void start() {
    }
}
