/*
 * Stores the Xiaomi push registration state as key/value entries through the inherited
 * PushConfigManager accessors: the current id, the previous id, the registration time and the app
 * version at registration. Callers reach it through one lazily created shared instance, which
 * MiPushRegister uses for all its reads and writes.
 */
package com.cmcm.brand.xiaomi;

import android.content.Context;

import com.cmcm.sdk.push.PushConfigManager;

/**
 * 小米推送配置存储
 */
public class MiPushConfigManager extends PushConfigManager {

    private static final String PUSH_REG_ID_ = "mi_push_reg_id";
    /**
     * Key for the previous id, formed by appending "_old" to the current-id key, giving
     * "mi_push_reg_id_old".
     */
    private static final String PUSH_REG_ID_OLD_ = PUSH_REG_ID_ + "_old";
    private static final String PUSH_REG_TIME_ = "mi_push_reg_time";
    private static final String PUSH_REG_VERSION_ = "mi_push_reg_version";

    public MiPushConfigManager(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * 实例对象
     */
    private static Object mLock = new Object();
    private static MiPushConfigManager mInstance = null;

    /**
     * The instance is created once under mLock. A null context before first creation leaves it
     * null and returns null, so callers check for null. Once created, the context passed is
     * ignored.
     */
    public static MiPushConfigManager getInstanse(Context applicationContext) {
        synchronized (mLock) {
            if (mInstance == null) {
                if (applicationContext != null)
                    mInstance = new MiPushConfigManager(applicationContext);
            }
        }
        return mInstance;
    }

    /**
     * 获取当前的RegID
     */
    public String getRegID() {
        // An empty string means no id is stored, which MiPushRegister.isRegistered reads as not
        // registered.
        return getStringValue(PUSH_REG_ID_, "");
    }


    /**
     * 保存当前的RegID，并把原来的RegID保存为旧的RegID
     *
     * @param reg_id
     */
    public void setRegID(String reg_id) {
        // The current id must be read before the write below; swapping the two lines would store
        // the new id as the old one as well.
        setOldRegID(getRegID());
        setStringValue(PUSH_REG_ID_, reg_id);
    }

    /**
     * 保存旧的RegID
     *
     * @param reg_id
     */
    public void setOldRegID(String reg_id) {
        setStringValue(PUSH_REG_ID_OLD_, reg_id);
    }


    /**
     * 实际的注册时间戳
     */
    public long getRegTime() {
        // Returns 0 when no time was ever stored.
        return getLongValue(PUSH_REG_TIME_, 0);
    }

    public void setRegTime(long value) {
        setLongValue(PUSH_REG_TIME_, value);
    }


    /**
     * 注册时的版本号
     */
    public int getRegVersion() {
        // 0 until a registration id arrives.
        return getIntValue(PUSH_REG_VERSION_, 0);
    }

    public void setRegVersion(int version) {
        setIntValue(PUSH_REG_VERSION_, version);
    }

}
