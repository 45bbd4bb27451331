/*
 * Adapts Firebase registration to the push SDK's register interface by reading stored state from
 * the FCM config manager. Registration counts as valid only when a stored id exists and was saved
 * under the current app version. Registering only records the current id as the old one, and the
 * tag, alias and unregister operations do nothing.
 */
package com.cmcm.brand.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushRegister;
import com.cmcm.sdk.utils.DeviceParams;

public class FCMPushRegister extends PushRegister {

    @Override
    public boolean isRegistered(Context context) {
        int version = 0;
        // The config manager may be null when no context was ever given; version then stays 0.
        FCMPushConfigManager pushCfg = FCMPushConfigManager.getInstanse(context);
        if (pushCfg != null) {
            version = pushCfg.getRegVersion();
        }
        // A version mismatch makes the stored id outdated, e.g. stored 0 (the default) against app
        // version 120 gives false even if an id exists.
        boolean bOutdate = (version != DeviceParams.getApkVersionNum(context));
        return !TextUtils.isEmpty(getRegId(context)) && !bOutdate;
    }

    @Override
    public void register(Context context) {
        FCMPushConfigManager pushCfg = FCMPushConfigManager.getInstanse(context);
        if (pushCfg != null) {
            // Only the currently stored id is saved into the inherited old-id field; no new id is
            // requested here.
            mOldReg_id = pushCfg.getRegID();
        }
    }



    @Override
    public void unregister(Context context) {
        return;
    }

    @Override
    public void subScrible(Context context, String tag) {
        return;
    }

    @Override
    public void unSubscribe(Context context, String tag) {
        return;
    }



    @Override
    public void setAlias(Context context, String alias) {
        return;
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        return;
    }

    @Override
    public String getRegId(Context context) {
        // Returns null when no config manager exists and "" when none is stored; isRegistered
        // treats both as not registered.
        String reg_id = null;
        FCMPushConfigManager pushCfg = FCMPushConfigManager.getInstanse(context);
        if (pushCfg != null) {
            reg_id = pushCfg.getRegID();
        }
        return reg_id;
    }

    @Override
    public long getRegTime(Context context) {
        long reg_time = 0;
        FCMPushConfigManager pushCfg = FCMPushConfigManager.getInstanse(context);
        if (pushCfg != null) {
            reg_time = pushCfg.getRegTime();
        }
        return reg_time;
    }
}
