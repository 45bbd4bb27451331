/*
 * Null-tolerant converters: parse a string to long with a fallback, and format epoch milliseconds
 * as a date string, giving null for zero or on failure.
 */
package com.cmcm.sdk.utils;

import android.text.format.DateFormat;

public class CommonFunc {
	public static long string2Long(String s, long defaultValue) {
		long convertVal = defaultValue;
		if (s != null) {
			try {
				convertVal = Long.valueOf(s);
			} catch (Exception e) {
				convertVal = defaultValue;
			}
		}
		return convertVal;
	}
	
	public static String long2Date(long time) {
		String keepTime = null;
		try {
			if (time != 0) {
				keepTime = DateFormat.format("yyyy:MM:dd kk:mm:ss", time).toString();
			}
		} catch (Exception e) {
			keepTime = null;
		}
		return keepTime;
    }
}
