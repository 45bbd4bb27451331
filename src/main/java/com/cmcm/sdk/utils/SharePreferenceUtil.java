package com.cmcm.sdk.utils;

import android.content.SharedPreferences;

public class SharePreferenceUtil {
    /**
     * Writes the editor's changes in the background.
     */
    public static void applyToEditor(SharedPreferences.Editor editor) {
        // apply returns at once and reports no failure to the caller.
        editor.apply();
    }
}
