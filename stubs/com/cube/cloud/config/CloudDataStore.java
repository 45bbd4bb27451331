// Replacement for the Cube cloud-config store: reload() reads the config entries from the app's
// file cube_config.json (or the file the system property cube.config names), a JSON array of
// {"type": int, "section": string, "data": object}, and hands them to ConfigDataManager. A missing
// or bad file leaves no entries.
package com.cube.cloud.config;

import com.cube.cloud.sdk.CubeSdk;
import com.remote.config.data.ConfigDataManager;
import com.remote.config.data.ConfigInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudDataStore {
    public static final String FILE_NAME = "cube_config.json";
    private static final CloudDataStore INSTANCE = new CloudDataStore();

    public static CloudDataStore getInstance() {
        return INSTANCE;
    }

    public void reload() {
        List<ConfigInfo> entries = new ArrayList<>();
        try {
            String named = System.getProperty("cube.config");
            File file = named != null ? new File(named) : new File(CubeSdk.getContext().getFilesDir(), FILE_NAME);
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                entries.add(new ConfigInfo(entry.getInt("type"), entry.getString("section"),
                        entry.getJSONObject("data").toString()));
            }
        } catch (Exception e) {
            entries.clear();
        }
        ConfigDataManager.getInstance().setConfigs(entries);
    }
}
