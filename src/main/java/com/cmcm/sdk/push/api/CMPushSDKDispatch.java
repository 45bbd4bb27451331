/*
 * Turns callbacks from the vendor push channels into broadcasts that only this app's own
 * CMPushSDKReceiver subclasses get, using the action and extra-key constants defined there.
 * onRegister also saves the registration id, its app version and time in that platform's config
 * manager and reports new ids through HttpThreadPool. Message handlers parse the payload and
 * report arrival before broadcasting. The instance is a lazily created singleton, and every method
 * is synchronized on it, so callbacks coming in on different threads run one at a time.
 */
package com.cmcm.sdk.push.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.brand.fcm.FCMPushConfigManager;
import com.cmcm.brand.huawei.HuaweiPushConfigManager;
import com.cmcm.brand.oppo.OppoPushConfigManager;
import com.cmcm.brand.xiaomi.MiPushConfigManager;
import com.cmcm.sdk.http.HttpThreadPool;
import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.bean.OldPushMessage;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.utils.DeviceParams;

import java.util.HashMap;
import java.util.Map;

public class CMPushSDKDispatch {
    private static CMPushSDKDispatch mInstance = null;

    public static synchronized CMPushSDKDispatch getInstance() {
        if (null == mInstance) {
            mInstance = new CMPushSDKDispatch();
        }
        return mInstance;
    }

    /**
     * 命令
     */
    public synchronized void onCommandResult(Context context, CMPushCommandMessage message) {
        // The literal key "message" is the same as CMPushSDKReceiver.MESSAGE, which the receiver
        // reads in onReceive.
        final Intent intent = new Intent(CMPushSDKReceiver.RECEIVE_COMMAND_RESULT);
        intent.putExtra("message", message);
        // Limiting the broadcast to this package keeps it from going to receivers in other apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 注册
     */
    public synchronized void onRegister(Context context, String regId, Bundle bundle, String platformId) {
        // Stays false when the id is unchanged or the platform id is not known, and that leads to
        // the fallback report after the switch.
        boolean bReg = false;
        Map<String, String> extData = new HashMap<>();
        extData.put("platform", platformId);

        // platformId must be one of the Platform toString values; any other id skips saving and
        // goes straight to the fallback report. regId must not be null, because regId.equals is
        // called on it.
        switch (platformId) {
            case "huawei": {
                HuaweiPushConfigManager manager = HuaweiPushConfigManager.getInstanse(context);
                // The app version the id was given to; isRegistered compares it with the current one.
                manager.setRegVersion(DeviceParams.getApkVersionNum(context));
                // Saving and the event report happen only for a new or changed id; a repeat of the
                // stored id only refreshes the version.
                if (!regId.equals(manager.getRegID())) {
                    manager.setRegID(regId);
                    // Registration time is stored in whole seconds, for example 123456789 ms
                    // becomes 123456.
                    long curTime = System.currentTimeMillis() / 1000;
                    manager.setRegTime(curTime);
                    extData.put("regtime", String.valueOf(curTime));

                    // A new id is reported with an event name for each platform, the platform and
                    // regtime in extData, and 0 as the int argument.
                    HttpThreadPool.getInstance().reportRegidExt(context, "sdk_register_hw", extData,
                                                                0, null);
                    bReg = true;
                }
                break;
            }
            case "oppo": {
                OppoPushConfigManager manager = OppoPushConfigManager.getInstanse(context);
                manager.setRegVersion(DeviceParams.getApkVersionNum(context));
                if (!regId.equals(manager.getRegID())) {
                    manager.setRegID(regId);
                    long curTime = System.currentTimeMillis() / 1000;
                    manager.setRegTime(curTime);
                    extData.put("regtime", String.valueOf(curTime));

                    HttpThreadPool.getInstance().reportRegidExt(context, "sdk_register_oppo", extData,
                                                                0, null);
                    bReg = true;
                }
                break;
            }
            case "mipush": {
                MiPushConfigManager manager = MiPushConfigManager.getInstanse(context);
                manager.setRegVersion(DeviceParams.getApkVersionNum(context));
                if (!regId.equals(manager.getRegID())) {
                    manager.setRegID(regId);
                    long curTime = System.currentTimeMillis() / 1000;
                    manager.setRegTime(curTime);
                    extData.put("regtime", String.valueOf(curTime));

                    HttpThreadPool.getInstance().reportRegidExt(context, "sdk_register_mi", extData,
                                                                0, null);
                    bReg = true;
                }
                break;
            }
            case "fcm": {
                FCMPushConfigManager manager = FCMPushConfigManager.getInstanse(context);
                manager.setRegVersion(DeviceParams.getApkVersionNum(context));
                if (!regId.equals(manager.getRegID())) {
                    manager.setRegID(regId);
                    long curTime = System.currentTimeMillis() / 1000;
                    manager.setRegTime(curTime);
                    extData.put("regtime", String.valueOf(curTime));

                    HttpThreadPool.getInstance().reportRegidExt(context, "sdk_register_fcm", extData,
                                                                0, null);
                    bReg = true;
                } else {
                    bReg = false;
                }
                break;
            }
            default:
                break;
        }

        if (!bReg) {
            // Reports with an empty event, a null map and 1 as the int argument whenever no new id
            // was saved.
            HttpThreadPool.getInstance().reportRegidExt(context, "", null, 1, null);
        }

        // The broadcast goes out whether or not the id changed, so receivers get onRegister on
        // every callback.
        final CMPushSDKMessage message = new CMPushSDKMessage();
        message.setRegId(regId);
        message.setPlatform(platformId);
        message.setMessageType(CMPushSDKMessage.MESSAGE_TYPE_REGISTER_TOKEN);

        Intent intent = new Intent(CMPushSDKReceiver.RECEIVE_REGISTER_TOKEN);
        intent.putExtra(CMPushSDKReceiver.MESSAGE, message);
        intent.putExtra(CMPushSDKReceiver.BUNDLE, bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 收到通知通知栏通知
     */
    public synchronized void onReceiveNotification(Context context, String params, Bundle bundle
            , CMPushSDKMessage message, String platformId) {
        PushMessage.MessageHead head = null;

        try {
            // A null or empty params skips parsing and reporting, so the message gets that value
            // as content and a null head.
            if (!TextUtils.isEmpty(params)) {
                PushMessage pushMessage = new PushMessage();
                // parseMsg's return value replaces params and becomes the message content. If
                // parseMsg throws, the exception is caught and the raw params stay as content.
                params = pushMessage.parseMsg(params);
                head = pushMessage.getHead();
                if (head != null) {
                    // Arrival is reported only when the parsed message has a head, using its push
                    // id and message id.
                    PushUtil.getInstance().reportFeedback(context, OldPushMessage.sREPORT_ARRIVED, head.getPushid(), head.getMsgid(), platformId,
                                                          1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        message.setContent(params);
        message.setPlatform(platformId);
        message.setThrough(false);
        message.setMessageHead(head);

        Intent intent = new Intent(CMPushSDKReceiver.NOTIFICATION_ARRIVED);
        // The RemoteMessage goes as a separate Parcelable extra and is cleared from the message
        // before the message is attached as a Serializable extra; the receiver puts it back. This
        // also changes the caller's message object.
        intent.putExtra(CMPushSDKReceiver.FCM_MESSAGE, message.getRemoteMessage());
        message.setRemoteMessage(null);
        intent.putExtra(CMPushSDKReceiver.BUNDLE, bundle);
        intent.putExtra(CMPushSDKReceiver.MESSAGE, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 通知被点击
     */
    public synchronized void onNotificationClicked(Context context, Bundle bundle, CMPushSDKMessage message) {
        // No FCM_MESSAGE extra is added here, so receivers always see a null RemoteMessage for
        // clicks.
        message.setThrough(false);
        Intent intent = new Intent(CMPushSDKReceiver.NOTIFICATION_CLICKED);
        intent.putExtra(CMPushSDKReceiver.MESSAGE, message);
        intent.putExtra(CMPushSDKReceiver.BUNDLE, bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 透传消息
     */
    public synchronized void onReceiveThroughMessage(Context context, Bundle bundle, CMPushSDKMessage message) {
        // Unlike the notification paths, this one does not change the through flag, so the
        // caller's value is kept.
        Intent intent = new Intent(CMPushSDKReceiver.RECEIVE_THROUGH_MESSAGE);
        intent.putExtra(CMPushSDKReceiver.FCM_MESSAGE, message.getRemoteMessage());
        message.setRemoteMessage(null);
        intent.putExtra(CMPushSDKReceiver.BUNDLE, bundle);
        intent.putExtra(CMPushSDKReceiver.MESSAGE, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
