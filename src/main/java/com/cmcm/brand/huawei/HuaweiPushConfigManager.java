/*
 * Stores Huawei push registration state under "hw_push_" keys, using the typed get and set helpers
 * inherited from PushConfigManager. One shared instance is created lazily by getInstanse and used
 * by the Huawei register code. Each plain accessor reads or writes a single key and falls back to
 * a fixed default: an empty string, 0, false, the SDK lifespan constant, or 3000 ms. setRegID and
 * setUnRegID first copy the current registration ID into the old-ID key, so the previous ID can
 * still be read through getOldRegID after a change.
 */
package com.cmcm.brand.huawei;

import android.content.Context;

import com.cmcm.sdk.push.PushConfigManager;
import com.cmcm.sdk.push.PushUtil;

public class HuaweiPushConfigManager extends PushConfigManager {
    /**
     * Every value is looked up by these exact strings, so renaming a key makes any value saved
     * under the old name unreadable and the getter returns its default.
     */
    private static final String PUSH_REG_ID_ = "hw_push_reg_id";
    private static final String PUSH_UNREG_ID_ = "hw_push_unreg_id";
    private static final String PUSH_REG_ID_OLD_= "hw_push_reg_id_old";
    private static final String PUSH_REG_TIME_ = "hw_push_reg_time";
    private static final String PUSH_REG_VERSION_ = "hw_push_reg_version";
    private static final String PUSH_REG_ON_SERVER_ = "hw_push_reg_id_on_server";
    private static final String PUSH_REG_ID_EXPIRED_TIME_ON_SERVER_ = "hw_push_reg_id_expired_time";
    private static final String PUSH_REG_ID_LIFE_SPAN_ON_SERVER_ = "hw_push_reg_id_life_span";
    private static final String PUSH_RETRY_BACKOFF_MS_ = "hw_push_retry_backoff_ms";

    /**
     * Lazily created singleton; creation is serialized on mLock.
     */
    private static HuaweiPushConfigManager mInstance;
    private static Object mLock = new Object();

    private HuaweiPushConfigManager(Context context){
        super(context);
    }

    /**
     * Builds the instance on the first call that passes a non-null context and ignores every later
     * context. A null context before any instance exists returns null, which is why callers
     * null-check the result.
     */
    public static HuaweiPushConfigManager getInstanse(Context context){
        synchronized (mLock) {
            if(null == mInstance && null != context) {
                mInstance = new HuaweiPushConfigManager(context);
            }
        }
        return mInstance;
    }

    public String getRegID() {
        return getStringValue(PUSH_REG_ID_, ""); //$NON-NLS-1$
    }

    /**
     * The outgoing ID is saved as the old ID before it is overwritten. Clearing with setRegID(""),
     * as unregister does, therefore still keeps the last real ID in getOldRegID.
     */
    public void setRegID(String registerID) {
        setOldRegID(getRegID());
        setStringValue(PUSH_REG_ID_, registerID);
    }

    public String getUnRegID() {
        return getStringValue(PUSH_UNREG_ID_, ""); //$NON-NLS-1$
    }

    /**
     * This copies the current registration ID into the old-ID key, not the previous unregister ID.
     */
    public void setUnRegID(String registerID) {
        setOldRegID(getRegID());
        setStringValue(PUSH_UNREG_ID_, registerID);
    }

    public String getOldRegID() {
        return getStringValue(PUSH_REG_ID_OLD_, ""); //$NON-NLS-1$
    }

    public void setOldRegID(String registerID) {
        setStringValue(PUSH_REG_ID_OLD_, registerID);
    }

    public long getRegTime() {
        return getLongValue(PUSH_REG_TIME_, 0);
    }

    public void setRegTime(long regTime) {
        setLongValue(PUSH_REG_TIME_, regTime);
    }

    public int getRegVersion() {
        return getIntValue(PUSH_REG_VERSION_, 0);
    }

    public void setRegVersion(int version) {
        setIntValue(PUSH_REG_VERSION_, version);
    }

    public boolean getRegOnServer() {
        return getBooleanValue(PUSH_REG_ON_SERVER_, false);
    }

    public void setRegOnServer(boolean regOnServer) {
        setBooleanValue(PUSH_REG_ON_SERVER_, regOnServer);
    }

    public long getRegIDExpiredTime() {
        return getLongValue(PUSH_REG_ID_EXPIRED_TIME_ON_SERVER_, 0);
    }

    public void setRegIDExpiredTime(long expiredTime) {
        setLongValue(PUSH_REG_ID_EXPIRED_TIME_ON_SERVER_, expiredTime);
    }

    public long getOnServerLifespan() {
        // The default is one week in milliseconds.
        return getLongValue(PUSH_REG_ID_LIFE_SPAN_ON_SERVER_, PushUtil.DEFAULT_ON_SERVER_LIFESPAN_MS);
    }

    public void setOnServerLifeSpan(long lifeTime) {
        setLongValue(PUSH_REG_ID_LIFE_SPAN_ON_SERVER_, lifeTime);
    }
    /**
     * When no backoff has been stored, the retry backoff is 3000 ms.
     */
    public long getBackOff() {
        return getLongValue(PUSH_RETRY_BACKOFF_MS_, 3000);
    }

    public void setBackOff(long backOff) {
        setLongValue(PUSH_RETRY_BACKOFF_MS_, backOff);
    }
}
