// Stand-in for the ad SDK's factory (an ad service, not rebuilt). It maps each ad key to the
// adapter class that loads it, and keeps the default config: a JSON object naming, for each posId,
// its ad keys in order with their placement ids, e.g. {"3447104":[{"key":"bfb","placementid":"1_2"}]}.
package com.cmcm.adsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMAdManagerFactory {
    private static final Map<String, String> loaderClasses = new HashMap<>();
    private static JSONObject defaultConfig = new JSONObject();

    public void addLoaderClass(String adKey, String className) {
        loaderClasses.put(adKey, className);
    }

    public static void setDefaultConfig(String json, boolean isOverride) {
        try {
            defaultConfig = new JSONObject(json);
        } catch (JSONException e) {
            defaultConfig = new JSONObject();
        }
    }

    public static ImageDownloadListener getImageDownloadListener() {
        return null;
    }

    /** The loader class name of an ad key, or null when none was added. */
    public static String getLoaderClass(String adKey) {
        return loaderClasses.get(adKey);
    }

    /** The posId's ad keys in order, each with its extras: "placementid" and the key itself. */
    public static List<Map<String, Object>> getAdConfigs(String posId) {
        List<Map<String, Object>> configs = new ArrayList<>();
        JSONArray entries = defaultConfig.optJSONArray(posId);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            Map<String, Object> extras = new HashMap<>();
            extras.put("key", entry.optString("key"));
            extras.put("placementid", entry.optString("placementid"));
            configs.add(extras);
        }
        return configs;
    }
}
