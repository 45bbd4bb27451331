/*
 * Implements the SDK's PushRegister contract for Huawei push, using HMSAgent and
 * HuaweiPushConfigManager. register records the stored ID in mOldReg_id and then asks HMSAgent for
 * a token; HuaweiPushRevicer.onToken caches the token and reports it to the SDK. unregister
 * deletes the token cached by that receiver and clears the stored ID. The topic and alias methods
 * do nothing for this brand.
 */
package com.cmcm.brand.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushRegister;
import com.cmcm.sdk.utils.DeviceParams;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.TokenResult;

public class HuaweiPushRegister extends PushRegister {

    @Override
    public void register(Context context) {
        // The stored ID is captured before the token request; if the config manager is
        // unavailable, mOldReg_id keeps its earlier value.
        HuaweiPushConfigManager configManager = HuaweiPushConfigManager.getInstanse(context);
        if (null != configManager) {
            mOldReg_id = configManager.getRegID();
        }
        // rtnCode and tokenResult are not used here, so the outcome of this request is not
        // recorded by this class.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode, TokenResult tokenResult) {

            }
        });
    }

    @Override
    public void unregister(Context context) {
        // Passes the static token set by HuaweiPushRevicer.onToken, so what is deleted depends on
        // onToken having run earlier in this process.
        HMSAgent.Push.deleteToken(HuaweiPushRevicer.token);
        HuaweiPushConfigManager configManager = HuaweiPushConfigManager.getInstanse(context);
        if (null != configManager) {
            configManager.setRegID("");
        }
    }

    /**
     * The register counts as registered only if the stored ID is non-empty and the stored
     * registration version equals the current APK version number. For example, a stored version of
     * 0 (the default) against APK version 42 returns false.
     */
    @Override
    public boolean isRegistered(Context context) {
        boolean apkVersionChanged = false;
        HuaweiPushConfigManager configManager = HuaweiPushConfigManager.getInstanse(context);
        int version = 0;
        if (configManager != null) {
            version = configManager.getRegVersion();
        }
        if (version != DeviceParams.getApkVersionNum(context)) {
            apkVersionChanged = true;
        }
        return !TextUtils.isEmpty(getRegId(context)) && !apkVersionChanged;
    }

    @Override
    public String getRegId(Context context) {
        HuaweiPushConfigManager configManager = HuaweiPushConfigManager.getInstanse(context);
        // Returns null only when no config manager could be obtained; otherwise a missing ID comes
        // back as an empty string.
        return configManager != null ? configManager.getRegID() : null;
    }

    @Override
    public long getRegTime(Context context) {
        HuaweiPushConfigManager configManager = HuaweiPushConfigManager.getInstanse(context);
        return configManager != null ? configManager.getRegTime() : 0;
    }

    @Override
    public void subScrible(Context context, String topic) {

    }

    @Override
    public void unSubscribe(Context context, String topic) {

    }

    @Override
    public void setAlias(Context context, String alias) {

    }

    @Override
    public void unsetAlias(Context context, String alias) {

    }
}
