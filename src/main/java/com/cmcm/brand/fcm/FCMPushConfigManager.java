/*
 * Stores the Firebase registration id, the previous id, the registration time and the registration
 * version through the base config manager's typed getters and setters, under fcm-specific keys.
 * One shared instance is made lazily under a lock.
 */
package com.cmcm.brand.fcm;

import android.content.Context;

import com.cmcm.sdk.push.PushConfigManager;

public class FCMPushConfigManager extends PushConfigManager {

    private static final String PUSH_REG_ID_ = "fcm_push_reg_id";
    private static final String PUSH_REG_ID_OLD_ = "fcm_push_reg_id_old";
    private static final String PUSH_REG_TIME_ = "fcm_push_reg_time";
    private static final String PUSH_REG_VERSION_ = "fcm_push_reg_version";


    public FCMPushConfigManager(Context cxt) {
        super(cxt);
    }

    private static Object mLock = new Object();
    private static FCMPushConfigManager mInstance = null;

    public static FCMPushConfigManager getInstanse(Context context) {
        synchronized (mLock) {
            if (mInstance == null) {
                // A first call with a null context creates nothing and returns null; once created,
                // later contexts are ignored.
                if ( context != null) {
                    mInstance = new FCMPushConfigManager(context);
                }
            }
            return mInstance;
        }
    }

    public String getRegID() {
        return getStringValue(PUSH_REG_ID_, "");
    }

    public void setRegID(String reg_id) {
        // The current id is copied to the old-id key before being replaced, so one earlier id is
        // kept.
        setOldRegID(getRegID());
        setStringValue(PUSH_REG_ID_, reg_id);
    }

    public void setOldRegID(String reg_id) {
        setStringValue(PUSH_REG_ID_OLD_, reg_id);
    }

    public long getRegTime() {
        return getLongValue(PUSH_REG_TIME_, 0);
    }

    public void setRegTime(long reg_time) {
        setLongValue(PUSH_REG_TIME_, reg_time);
    }

    public int getRegVersion() {
        // 0 until a registration id arrives.
        return getIntValue(PUSH_REG_VERSION_, 0);
    }

    public void setRegVersion(int version) {
        setIntValue(PUSH_REG_VERSION_, version);
    }
}
