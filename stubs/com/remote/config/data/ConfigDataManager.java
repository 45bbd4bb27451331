// Replacement for the remote-config data manager: answers a function type's entries of a section
// from those CloudDataStore loaded; null when there are none.
package com.remote.config.data;

import java.util.ArrayList;
import java.util.List;

public class ConfigDataManager {
    private static final ConfigDataManager INSTANCE = new ConfigDataManager();
    private volatile List<ConfigInfo> configs = new ArrayList<>();

    public static ConfigDataManager getInstance() {
        return INSTANCE;
    }

    public void setConfigs(List<ConfigInfo> entries) {
        configs = entries;
    }

    public List<ConfigInfo> getConfigs(int type, String section) {
        List<ConfigInfo> found = new ArrayList<>();
        for (ConfigInfo info : configs) {
            if (info.getType() == type && info.getSection().equals(section)) {
                found.add(info);
            }
        }
        return found.isEmpty() ? null : found;
    }
}
