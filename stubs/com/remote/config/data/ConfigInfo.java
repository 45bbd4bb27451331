// Replacement for the remote-config entry: one section's JSON data for one function type.
package com.remote.config.data;

public class ConfigInfo {
    private final int type;
    private final String section;
    private final String data;

    public ConfigInfo(int type, String section, String data) {
        this.type = type;
        this.section = section;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getSection() {
        return section;
    }

    public String getData() {
        return data;
    }
}
