/*
 * Debug-gated logging: each helper writes under one fixed tag only while CMPushSDK.isDebug()
 * returns true.
 */
package com.cmcm.sdk.utils;

import android.util.Log;

import com.cmcm.sdk.push.api.CMPushSDK;

public class LogUtils {
	public static final String TAG = "cmpush log";
	
	public static void e(String msg){
		if (CMPushSDK.isDebug()) {
			Log.e(TAG, msg);
		}
	}
	
	public static void d(String msg) {
        if (CMPushSDK.isDebug()) {
            Log.d(TAG, msg);
        }
    }
	
	public static void i(String msg) {
        if (CMPushSDK.isDebug()) {
            Log.i(TAG, msg);
        }
    }
}
