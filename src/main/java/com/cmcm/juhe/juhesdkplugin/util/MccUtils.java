package com.cmcm.juhe.juhesdkplugin.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MccUtils {
    /**
     * Mobile country codes of the European Union's member states.
     */
    private static final Set<String> EU_MCC = new HashSet<>(Arrays.asList(
            "202", "204", "206", "208", "214", "216", "219", "222", "226", "230", "231", "232", "238",
            "240", "244", "246", "247", "248", "260", "262", "268", "270", "272", "278", "280", "284", "293"));

    /**
     * True when the SIM's country code (the first three digits of its operator) is an EU member's.
     */
    public static boolean isEuropeUnionPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // A missing TelephonyManager, a null operator or one under three characters gives false.
        // For example, "26201" is checked as "262".
        return operator != null && operator.length() >= 3 && EU_MCC.contains(operator.substring(0, 3));
    }
}
