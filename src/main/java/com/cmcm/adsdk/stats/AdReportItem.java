/*
 * Holds one ad's details for a stats report and turns part of them into a JSON string; the
 * constructor normalizes the slot id, and toJson writes only the resource id and, when set, the
 * position.
 */
package com.cmcm.adsdk.stats;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdReportItem {
    private boolean reported = false;
    private String fbPosition;

    private String fbExtra;

    private String slotId;
    private int sortIndex;
    private int resId;
    private String packageName;
    private int width;
    private int height;
    private int type;

    public AdReportItem(String slotId, int mResId, String pkg, int w, int h, int requestCnt) {
        if (!TextUtils.isEmpty(slotId)) {
            // For example "a&b" becomes "a_b"; a null or empty slot id leaves the field null.
            this.slotId = slotId.replace("&", "_");
        }

        sortIndex = -1;

        resId = mResId;
        packageName = pkg;

        width = w;
        height = h;
        type = requestCnt;
    }

    public void setFbPositions(String fbPosition, String fbExtra) {
        this.fbPosition = fbPosition;
        this.fbExtra = fbExtra;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", "");
            json.put("res", resId);
            // The "fbpos" key is left out when the position is null or empty.
            if(!TextUtils.isEmpty(fbPosition)) {
                json.put("fbpos", fbPosition);
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
