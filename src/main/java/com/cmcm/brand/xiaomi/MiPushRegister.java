/*
 * Implements the PushRegister contract for Xiaomi push by calling MiPushClient and reading the
 * state kept in MiPushConfigManager. initialize sends Xiaomi's SDK logging to LogUtils and
 * snapshots the stored id into mOldReg_id. register refreshes that snapshot and starts
 * registration with the app id and key from DependsData. register itself returns no id; the id
 * comes back in the register command result handled by MiPushMessageReceiver. Alias and topic
 * calls forward to MiPushClient, and topic strings are split on punctuation and whitespace first.
 */
package com.cmcm.brand.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushRegister;
import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.bean.DependsData;
import com.cmcm.sdk.utils.DeviceParams;
import com.cmcm.sdk.utils.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.List;

public class MiPushRegister extends PushRegister {

    public MiPushRegister() {
        // mOldReg_id stays null until initialize or register reads the stored id.
        mOldReg_id = null;
    }

    @Override
    public void initialize(Context applicationContext) {
        super.initialize(applicationContext);
        Logger.setLogger(applicationContext, new LoggerInterface() {
            public void log(String content, Throwable t) {
                LogUtils.d(content);
            }

            public void log(String content) {
                LogUtils.d(content);
            }

            // Tags are ignored; every Xiaomi log line goes to LogUtils.d.
            public void setTag(String tag) {
            }
        });
        MiPushConfigManager instance = MiPushConfigManager.getInstanse(applicationContext);
        if (instance != null) {
            mOldReg_id = instance.getRegID();
            LogUtils.d("initialize: mOldReg_id:" + mOldReg_id);
        }
    }

    @Override
    public void register(Context context){
        //注册小米推送
        MiPushConfigManager instance = MiPushConfigManager.getInstanse(context);
        if(instance != null) {
            mOldReg_id = instance.getRegID();
        }
        // DependsData is looked up with the application context held by the "mipush" PushUtil, not
        // the context passed in. A null result means no registration attempt.
        DependsData dependsData = DependsData.getInstance(
                PushUtil.getInstance("mipush").getApplicationContext());
        if(dependsData == null){
            return;
        }
        // Both the app id and the key must be non-null; otherwise register does nothing.
        if(dependsData.getXiaomiAppKey() != null && dependsData.getXiaomiAppId() != null){
            MiPushClient.registerPush(context, dependsData.getXiaomiAppId(), dependsData.getXiaomiAppKey());
        }
    }

    @Override
    public void unregister(Context context) {
        MiPushClient.unregisterPush(context);
        MiPushConfigManager instance = MiPushConfigManager.getInstanse(context);
        if (instance != null) {
            // Clearing the id to "" and the time to 0 makes isRegistered return false afterwards.
            // The stored version is left as it was.
            instance.setRegID("");
            instance.setRegTime(0);
        }
    }

    @Override
    public boolean isRegistered(Context context) {
        MiPushConfigManager instance = MiPushConfigManager.getInstanse(context);
        int oldVersion = 0;
        boolean isNew = false;
        if(instance != null) {
            oldVersion = instance.getRegVersion();
        }
        // Any stored version that differs from the current APK version counts as stale. For
        // example, a stored 0 against APK version 120 sets isNew, so isRegistered returns false
        // even when an id is stored.
        if(oldVersion != DeviceParams.getApkVersionNum(context)){
            isNew = true;
        }
        return !TextUtils.isEmpty(getRegId(context)) && !isNew;
    }

    @Override
    public String getRegId(Context context) {
        // Stays null only when no config instance exists; otherwise it is the stored id, which may
        // be "".
        String regId = null;
        MiPushConfigManager instance = MiPushConfigManager.getInstanse(context);
        if(instance != null) {
            regId = instance.getRegID();
        }

        return regId;
    }

    @Override
    public long getRegTime(Context context) {
        long regTime = 0;
        MiPushConfigManager instance = MiPushConfigManager.getInstanse(context);
        if(instance != null) {
            regTime = instance.getRegTime();
        }
        return regTime;
    }

    @Override
    public void unSubscribe(Context context, String topics) {
        if(TextUtils.isEmpty(topics)){
            return;
        }
        List<String> targetTopics = getAliasOrTopicsList(topics);
        for(int i=0;i<targetTopics.size();i++) {
            MiPushClient.unsubscribe(context, targetTopics.get(i), null);
        }
    }

    @Override
    public void setAlias(Context context, String alias) {
        if(TextUtils.isEmpty(alias)){
            return;
        }
        MiPushClient.setAlias(context, alias, null);
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        if(TextUtils.isEmpty(alias)){
            return;
        }
        MiPushClient.unsetAlias(context, alias, null);
    }

    @Override
    public void subScrible(Context context, String topics) {
        if(TextUtils.isEmpty(topics)){
            return;
        }
        List<String> targetTopics = getAliasOrTopicsList(topics);
        for(int i=0;i<targetTopics.size();i++) {
            MiPushClient.subscribe(context, targetTopics.get(i), null);
        }
    }

    private List<String> getAliasOrTopicsList(String topics){
        // Each single separator character splits, so adjacent separators leave empty entries.
        // "news, sports" gives ["news", "", "sports"], and each entry, empty ones included, is
        // passed to MiPushClient.
        String[] targetTopic = topics.split("[,;`~!?\\s.，。；？！·]");
        return Arrays.asList(targetTopic);
    }
}
