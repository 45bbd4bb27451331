/*
 * Public entry point of the push SDK, made only of static methods. register picks which vendor
 * channels to start from a platform-to-state map, starts each one through the loaded IPushService,
 * and turns on the auto poster if any channel started. Later calls such as unregister, alias,
 * topic and registration-info queries act only on the platform ids in BussinessData's registered
 * set, reaching each channel through PushUtil.getInstance(platformId). Report methods pass
 * straight through to HttpThreadPool. The static isDebug flag is shared by all methods: when it is
 * set, bad arguments throw RuntimeException, and otherwise they are silently ignored.
 */
package com.cmcm.sdk.push.api;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.brand.huawei.HuaweiPushUtils;
import com.cmcm.sdk.http.HttpThreadPool;
import com.cmcm.sdk.inter.OnStateListener;
import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.bean.BussinessData;
import com.cmcm.sdk.push.bean.DependsData;
import com.cmcm.sdk.push.bean.ReportData;
import com.cmcm.sdk.push.pushapi.IPushService;
import com.huawei.android.hms.agent.HMSAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CMPushSDK {

    /**
     * Constant returned by getSDKVersion; nothing else in this class reads it.
     */
    private final static String sdkVersion = "1.01";
    /**
     * When true, argument and platform-state errors throw RuntimeException instead of returning
     * quietly; changed only through setDebug.
     */
    private static boolean isDebug = false;

    /**
     * Push channels the SDK knows about; toString gives the lowercase id, such as "mipush", that
     * is used as the key for PushUtil.getInstance and the registered-platform set.
     */
    public enum Platform {
        XIAOMI("mipush"), HUAWEI("huawei"), OPPO("oppo"), FCM("fcm");

        private String platform;

        Platform(String s) {
            platform = s;
        }

        @Override
        public String toString() {
            // These strings must match the literals used in register and the case labels in
            // CMPushSDKDispatch.onRegister, or ids written by one side are not found by the other.
            return platform;
        }
    }

    /**
     * AUTO starts a channel only if a device check passes, ON starts it without a check, and OFF
     * matches no branch in register, so that channel is skipped.
     */
    public enum State {
        AUTO, ON, OFF
    }

    /**
     * 国内国外
     */
    public enum Server {
        /**
         * Passed to DependsData.setUrlFlag in register before any channel starts.
         */
        DOMESTIC, OVERSEAS,
    }

    /**
     * 注册推送，建议在application中初始化
     *
     * @param application 参数不能为空
     * @param map         定义注册的厂商和状态mipush, huawei, oppo
     */
    public static void register(Application application, Map<Platform, State> map, Server server) {
        // An empty map is rejected like a null one, so at least one entry is needed for anything
        // to happen, including the URL flag.
        if (application == null || map == null || map.size() == 0) {
            if (isDebug) {
                throw new RuntimeException("params error ,application == null or platforms == null");
            }
            return;
        }

        boolean bRegister = false;
        Context context = application.getApplicationContext();
        IPushService pushService = PushUtil.loadPushService();
        // Set before the loop, so the server choice is stored even if no channel ends up starting.
        DependsData.getInstance(context).setUrlFlag(server);
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Platform, State> entry = (Map.Entry<Platform, State>) iterator.next();
            switch (entry.getKey()) {
                case XIAOMI:
                    // For example, with {XIAOMI: AUTO} on a device whose Build.BRAND is "xiaomi"
                    // (compared ignoring case), mipush starts; on any other brand AUTO does
                    // nothing. ON starts it on every brand.
                    if (State.AUTO == entry.getValue() && Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                        pushService.initialize(context, "mipush");
                        bRegister = true;
                    } else if (State.ON == entry.getValue()) {
                        pushService.initialize(context, "mipush");
                        bRegister = true;
                    }
                    break;
                case HUAWEI:
                    // Huawei starts only under AUTO and only when canUseHwPush passes; the log
                    // callback and HMSAgent.init with the Application must come before
                    // pushService.initialize.
                    if (State.AUTO == entry.getValue() && HuaweiPushUtils.canUseHwPush(context)) {
                        HuaweiPushUtils.setLogCallBack();
                        HMSAgent.init(application);
                        pushService.initialize(context, "huawei");
                        bRegister = true;
                    } else if (State.ON == entry.getValue() && isDebug) {
                        throw new RuntimeException("Hua wei platform state can't be ON");
                    }

                    break;
                case OPPO:
                    // OPPO is never started here, whatever its state.
                    if (isDebug) {
                        throw new RuntimeException("not support");
                    }
                    break;
                case FCM:
                    // FCM starts only with ON; AUTO and OFF throw in debug mode and are ignored
                    // otherwise.
                    if (State.ON == entry.getValue()) {
                        pushService.initialize(context, "fcm");
                        bRegister = true;
                    } else if (isDebug) {
                        throw new RuntimeException("The state of the FCM support only to ON");
                    }
                    break;

                default:
                    // In debug mode a throw stops the loop partway, so channels already started
                    // stay started and initAutoPoster is not called.
                    if (isDebug) {
                        throw new RuntimeException("platform error ,please check !");
                    }
                    break;
            }
        }

        // The auto poster starts only if at least one channel started, so an all-OFF map does
        // nothing but set the URL flag.
        if (bRegister){
            PushUtil.getInstance().initAutoPoster(context);
        }
    }

    /**
     * 反注册接口,如果平台参数为空,则反注册所有的推送平台,否则反注册对应的平台
     */
    public static void unregister(Context context, Set<Platform> set) {
        if (context == null) {
            return;
        }

        // The auto poster is stopped before any platform is removed, even when only some platforms
        // are named in the set.
        PushUtil.getInstance().uninitAutoPoster(context);

        if (set == null || set.size() == 0) {
            // A null or empty set means every id in the registered set is unregistered through its
            // own register, and then the set that was returned is cleared.
            Set<String> registerPlatformSet = BussinessData.getInstance().getRegisteredPlatform();
            // 断开所有的平台
            for (String platform : registerPlatformSet) {
                PushUtil.getInstance(platform).getRegister().unregister(context);
            }
            registerPlatformSet.clear();
        } else {
            Set<String> registerPlatformSet = BussinessData.getInstance().getRegisteredPlatform();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                switch ((Platform) iterator.next()) {
                    case XIAOMI:
                        // Each named platform is unregistered only if it is in the registered set,
                        // and then its id is removed, so naming a platform twice or one never
                        // registered does nothing.
                        if (registerPlatformSet.contains(Platform.XIAOMI.toString())) {
                            PushUtil.getInstance(Platform.XIAOMI.toString()).getRegister().unregister(context);
                            registerPlatformSet.remove(Platform.XIAOMI.toString());
                        }
                        break;
                    case HUAWEI:
                        if (registerPlatformSet.contains(Platform.HUAWEI.toString())) {
                            PushUtil.getInstance(Platform.HUAWEI.toString()).getRegister().unregister(context);
                            registerPlatformSet.remove(Platform.HUAWEI.toString());
                        }
                        break;
                    case OPPO:
                        if (registerPlatformSet.contains(Platform.OPPO.toString())) {
                            PushUtil.getInstance(Platform.OPPO.toString()).getRegister().unregister(context);
                            registerPlatformSet.remove(Platform.OPPO.toString());
                        }
                        break;
                    // FCM has no unregister step here, so it stays in the registered set.
                    case FCM:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 小米设置别名
     */
    public static void setAlias(Context context, String alias) {
        if (context == null || TextUtils.isEmpty(alias)) {
            if (isDebug) {
                throw new RuntimeException("params can not be null");
            }
            return;
        }
        Set<String> registerPlatformSet = BussinessData.getInstance().getRegisteredPlatform();
        // Only Xiaomi gets the alias; if mipush is not in the registered set, the call does
        // nothing.
        if (registerPlatformSet.contains(Platform.XIAOMI.toString())) {
            PushUtil.getInstance(Platform.XIAOMI.toString()).getRegister().setAlias(context,alias);
        }
    }

    /**
     * 小米取消别名
     */
    public static void unsetAlias(Context context, String alias) {
        if (context == null || TextUtils.isEmpty(alias)) {
            if (isDebug) {
                throw new RuntimeException("params can not be null");
            }
            return;
        }
        // Acts only when Xiaomi is registered, as setAlias does.
        Set<String> registerPlatformSet = BussinessData.getInstance().getRegisteredPlatform();
        if (registerPlatformSet.contains(Platform.XIAOMI.toString())) {
            PushUtil.getInstance(Platform.XIAOMI.toString()).getRegister().unsetAlias(context, alias);
        }
    }

    /**
     * 订阅话题，每个已注册平台各订阅一次
     */
    public static void subScrible(Context context, String topic) {
        if (context == null || TextUtils.isEmpty(topic)) {
            if (isDebug) {
                throw new RuntimeException("params can not be null");
            }
            return;
        }
        Set<String> registerPlatformSet = BussinessData.getInstance().getRegisteredPlatform();

        // Each registered platform's own register subscribes once; only Xiaomi's acts on topics.
        for (String pushItem : registerPlatformSet){
            PushUtil.getInstance(pushItem).getRegister().subScrible(context,topic);
        }
    }

    /**
     * 取消订阅话题，每个已注册平台各取消一次
     */
    public static void unSubScrible(Context context, String topic) {
        if (context == null || TextUtils.isEmpty(topic)) {
            if (isDebug) {
                throw new RuntimeException("params can not be null");
            }
            return;
        }
        Set<String> registerPlatformSet = BussinessData.getInstance().getRegisteredPlatform();

        // As in subScrible, each registered platform's own register unsubscribes once.
        for (String pushItem : registerPlatformSet) {
            PushUtil.getInstance(pushItem).getRegister().unSubscribe(context, topic);
        }
    }

    /**
     * 获取regid
     */
    public static String getRegId(Context context, Platform platform) {
        // platform must not be null, because its toString gives the PushUtil key.
        return PushUtil.getInstance(platform.toString()).getRegId(context);
    }

    /**
     * 获取注册的绑定信息
     */
    public static String getRegisterInfo(Context context) {
        // Builds one object per registered platform with "platform", "regId" and "regTime", such
        // as [{"platform":"mipush","regId":...,"regTime":...}]. An empty set gives "[]".
        JSONArray jsonArray = new JSONArray();
        try {
            Set<String> registerPlatformSet = BussinessData.getInstance().getRegisteredPlatform();
            for (String pushItem : registerPlatformSet) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("platform", pushItem);
                jsonObject.put("regId", PushUtil.getInstance(pushItem).getRegId(context));
                jsonObject.put("regTime",PushUtil.getInstance(pushItem).getRegTime(context));
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Exception e) {
        }
        // Any exception while building the JSON, thrown by a JSONObject put or a PushUtil lookup,
        // is swallowed and leads to null instead of a partial array.
        return null;
    }

    /**
     * 是不是debug
     */
    public static boolean isDebug() {
        return CMPushSDK.isDebug;
    }

    public static void setDebug(boolean debug) {
        CMPushSDK.isDebug = debug;
    }

    /**
     * 上报注册日志
     */
    public static void reportRegid(Context context, final String eventType, final Map<String, String> map, final OnStateListener listener){
        // Sends the caller's event type and map with 2 as the fixed int argument;
        // CMPushSDKDispatch.onRegister uses 0 and 1 in the same position.
        HttpThreadPool.getInstance().reportRegidExt(context, eventType, map, 2, listener);
    }

    /**
     * 上报发生日志
     */
    public static void reportAction(Context context, final int type, final String pushId, final String msgId,final Platform platform, final Map<String, String> map,
                                    final OnStateListener listener){
        // platform must not be null. There is no FCM message id here, and -1 is passed as the
        // extra int argument.
        HttpThreadPool.getInstance().reportAction(context, type, pushId, msgId, null, platform.toString(), -1, map,
                listener);
    }

    /**
     * 上报发生日志
     */
    public static void reportActionFCM(Context context, final int type, final String pushId,final String msgId, final String fcmMsgId,final Map<String, String> map,
            final OnStateListener listener) {
        // The platform is always FCM, and the push id, message id and FCM message id all go into
        // the report.
        HttpThreadPool.getInstance().reportAction(context, type, pushId,msgId, fcmMsgId, Platform.FCM.toString(), -1, map,
                listener);
    }

    /**
     * 获取所有上报相关的数据
     */
    public static ReportData getReportData(Context context){
        // Only delegates; what ReportData holds is built by BussinessData.
        return BussinessData.getInstance().getReportData(context);
    }


    /**
     * 获取sdk version
     */
    public static String getSDKVersion() {
        return sdkVersion;
    }

}
