/*
 * Implements the SDK's PushRegister contract for Oppo push, using the coloros PushManager and
 * OppoPushConfigManager. Except for initialize, the methods use the application context from
 * PushUtil.getInstance("oppo") in place of their context argument. register passes the Oppo app
 * key and secret from DependsData together with mPushCallback. The registration ID comes back
 * through mPushCallback.onRegister, which forwards it with the response code to CMPushSDKDispatch.
 * Aliases are split out of one delimited string, the topic methods do nothing, and the remaining
 * callbacks only log.
 */
package com.cmcm.brand.oppo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.sdk.push.PushRegister;
import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.api.CMPushSDKDispatch;
import com.cmcm.sdk.push.bean.DependsData;
import com.cmcm.sdk.utils.DeviceParams;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.Arrays;
import java.util.List;

public class OppoPushRegister extends PushRegister {

    /**
     * mOldReg_id stays null until initialize or register reads the stored ID.
     */
    public OppoPushRegister() {
        mOldReg_id = null;
    }

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        // Only initialize looks up the config manager with the caller's context. This matters if
        // it runs first, because the first non-null context fixes the shared instance.
        OppoPushConfigManager configManager = OppoPushConfigManager.getInstanse(context);
        if (null != configManager) {
            mOldReg_id = configManager.getRegID();
        }
    }

    @Override
    public void register(Context context) {
        // The caller's context is ignored here in favour of the "oppo" PushUtil application
        // context.
        OppoPushConfigManager configManager = OppoPushConfigManager.getInstanse(PushUtil.getInstance("oppo").getApplicationContext());
        if (null != configManager) {
            mOldReg_id = configManager.getRegID();
        }
        DependsData dependsData = DependsData.getInstance(PushUtil.getInstance("oppo").getApplicationContext());
        // Registration is skipped silently when DependsData or its Oppo app key is missing, and no
        // callback fires. The secret is not checked.
        if(dependsData == null) {
            return;
        }
        if(dependsData.getOppoAppKey() == null) {
            return;
        }
        // Nothing is stored at this point; the ID arrives asynchronously in
        // mPushCallback.onRegister.
        PushManager.getInstance().register(PushUtil.getInstance("oppo").getApplicationContext(), dependsData.getOppoAppKey(), dependsData.getOppoAppSecret(), mPushCallback);
    }

    @Override
    public void unregister(Context context) {
        // The stored ID is cleared straight after the unregister request, without waiting for
        // onUnRegister. Because setRegID("") is used, the cleared ID is kept as the old ID.
        PushManager.getInstance().unRegister();
        OppoPushConfigManager configManager = OppoPushConfigManager.getInstanse(PushUtil.getInstance("oppo").getApplicationContext());
        if (null != configManager) {
            configManager.setRegID("");
        }
    }

    @Override
    public boolean isRegistered(Context context) {
        boolean apkVersionChanged = false;
        OppoPushConfigManager configManager = OppoPushConfigManager.getInstanse(PushUtil.getInstance("oppo").getApplicationContext());
        int version = 0;
        if (configManager != null) {
            version = configManager.getRegVersion();
        }
        if (version != DeviceParams.getApkVersionNum(PushUtil.getInstance("oppo").getApplicationContext())) {
            apkVersionChanged = true;
        }

        return !TextUtils.isEmpty(getRegId(context)) && !apkVersionChanged;
    }

    @Override
    public String getRegId(Context context) {
        OppoPushConfigManager configManager = OppoPushConfigManager.getInstanse(PushUtil.getInstance("oppo").getApplicationContext());
        return configManager != null ? configManager.getRegID() : null;
    }

    @Override
    public long getRegTime(Context context) {
        OppoPushConfigManager configManager = OppoPushConfigManager.getInstanse(PushUtil.getInstance("oppo").getApplicationContext());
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
        PushManager.getInstance().setAliases(getAliasOrTopicsList(alias));
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        PushManager.getInstance().unsetAliases(getAliasOrTopicsList(alias));
    }

    /**
     * Splits on each single character listed in the pattern: whitespace and a set of ASCII and
     * full-width punctuation marks. For example, "a,b；c d" gives [a, b, c, d]. Consecutive
     * delimiters produce empty entries, except trailing ones, which String.split drops. A null
     * argument throws a NullPointerException, and the returned list has a fixed size.
     */
    private List<String> getAliasOrTopicsList(String aliasOrTopics) {
        String[] aliasOrTopicsArray = aliasOrTopics.split("[,;`~!?\\s.，。；？！·]");
        return Arrays.asList(aliasOrTopicsArray);
    }


    /**
     * Receives every PushManager result. Only onRegister reaches the SDK; the other callbacks
     * write a warning-level log under the tag "OPPO_PUSH".
     */
    private PushCallback mPushCallback = new PushAdapter() {
        /**
         * 注册的结果，注册ID通过此方法返回
         * @param responseCode 返回码
         * @param registerID 注册ID
         */
        @Override
        public void onRegister(int responseCode, String registerID) {
            // The raw response code and ID travel in the bundle as "code" and "result". The ID is
            // forwarded whatever the response code is.
            Bundle bundle = new Bundle();
            bundle.putInt("code", responseCode);
            bundle.putString("result", registerID);
            CMPushSDKDispatch.getInstance().onRegister(PushUtil.getInstance("oppo").getApplicationContext(), registerID,
                    bundle, "oppo");
        }

        /**
         * 注销的回调
         * @param responseCode 返回码。0为成功
         */
        @Override
        public void onUnRegister(int responseCode) {
            if (responseCode == 0) {
                Log.w("OPPO_PUSH", "注销成功 code=" + responseCode);
            } else {
                Log.w("OPPO_PUSH", "注销失败 code=" + responseCode);
            }
        }

        @Override
        public void onGetAliases(int responseCode, List<SubscribeResult> list) {
            // The result list is read only when responseCode is 0; a nonzero code logs the code
            // alone.
            if (responseCode == 0) {
                Log.w("OPPO_PUSH", "获取别名成功 code=" + responseCode + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.w("OPPO_PUSH", "获取别名失败 code=" + responseCode);
            }
        }

        /**
         * 设置别名的结果，如果设置成功，状态码为0
         * @param responseCode 返回码。0为成功
         * @param list 返回结果 返回码和设置的别名
         */
        @Override
        public void onSetAliases(int responseCode, List<SubscribeResult> list) {
            if (responseCode == 0) {
                Log.w("OPPO_PUSH", "设置别名成功 code=" + responseCode + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.w("OPPO_PUSH", "设置别名失败 code=" + responseCode);
            }
        }

        /**
         * 取消别名的结果，如果取消成功，状态码为0
         * @param responseCode 返回码。0为成功
         * @param list 返回结果 返回码和取消的别名
         */
        @Override
        public void onUnsetAliases(int responseCode, List<SubscribeResult> list) {
            if (responseCode == 0) {
                Log.w("OPPO_PUSH", "取消别名成功 code=" + responseCode + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.w("OPPO_PUSH", "取消别名失败 code=" + responseCode);
            }
        }

        /**
         * 设置标签的结果，如果设置成功，状态码为0
         * @param responseCode 返回码。0为成功
         * @param list 返回结果 返回码和设置的标签
         */
        @Override
        public void onSetTags(int responseCode, List<SubscribeResult> list) {
            if (responseCode == 0) {
                Log.w("OPPO_PUSH", "设置标签成功 code=" + responseCode + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.w("OPPO_PUSH", "设置标签失败 code=" + responseCode);
            }
        }

        /**
         * 取消标签的结果，如果取消成功，状态码为0
         * @param responseCode 返回码。0为成功
         * @param list 返回结果 返回码和取消的标签
         */
        @Override
        public void onUnsetTags(int responseCode, List<SubscribeResult> list) {
            if (responseCode == 0) {
                Log.w("OPPO_PUSH", "取消标签成功 code=" + responseCode + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.w("OPPO_PUSH", "取消标签失败 code=" + responseCode);
            }
        }

        @Override
        public void onGetTags(int responseCode, List<SubscribeResult> list) {
            if (responseCode == 0) {
                Log.w("OPPO_PUSH", "获取标签成功 code=" + responseCode + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                Log.w("OPPO_PUSH", "获取标签失败 code=" + responseCode);
            }
        }

        @Override
        public void onGetPushStatus(int responseCode, int status) {
            // The status is logged as normal only when both the response code and the status are
            // 0; any other pair is logged as an error.
            if (responseCode == 0 && status == 0) {
                Log.w("OPPO_PUSH", "Push状态正常 code=" + responseCode + ",status=" + status);
            } else {
                Log.w("OPPO_PUSH", "Push状态错误 code=" + responseCode + ",status=" + status);
            }

        }

        @Override
        public void onGetNotificationStatus(int responseCode, int status) {
            if (responseCode == 0 && status == 0) {
                Log.w("OPPO_PUSH", "通知状态正常 code=" + responseCode + ",status=" + status);
            } else {
                Log.w("OPPO_PUSH", "通知状态错误 code=" + responseCode + ",status=" + status);
            }
        }

        /**
         * 上报免打扰的回调结果
         * @param responseCode 返回码
         * @param message 描述
         */
        @Override
        public void onSetPushTime(int responseCode, String message) {
            // The code and the description are logged as received, with no success check.
            Log.w("OPPO_PUSH", "SetPushTime code=" + responseCode + ",result:" + message);
        }
    };
}
