/*
 * Base class that apps extend to get push events. onReceive reads the broadcast action sent by
 * CMPushSDKDispatch and calls one of five abstract callbacks. Before each callback except command
 * results, it rebuilds the message by putting back the bundle and FCM RemoteMessage that travel as
 * separate extras. The action and extra-key constants here are shared with the dispatcher, so both
 * sides must use the same values.
 */
package com.cmcm.sdk.push.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

/**
 * 推送消息抽象类
 */
public abstract class CMPushSDKReceiver extends BroadcastReceiver {

    /**
     * 注册token
     */
    public static final String RECEIVE_REGISTER_TOKEN = "com.cm.push.sdk.RECEIVE_REGISTER";

    /**
     * 命令
     */
    public static final String RECEIVE_COMMAND_RESULT = "com.cm.push.sdk.RECEIVE_COMMAND_RESULT";

    /**
     * 透传消息
     */
    public static final String RECEIVE_THROUGH_MESSAGE = "com.cm.push.sdk.RECEIVE_THROUGH_MESSAGE";

    /**
     * 通知消息到达
     */
    public static final String NOTIFICATION_ARRIVED = "com.cm.push.sdk.NOTIFICATION_ARRIVED";

    /**
     * 通知消息被点击
     */
    public static final String NOTIFICATION_CLICKED = "com.cm.push.sdk.NOTIFICATION_CLICKED";

    /**
     * fcm 消息对象
     */
    public static final String FCM_MESSAGE = "fcm_message";

    /**
     * 返回消息对象
     */
    public static final String MESSAGE = "message";

    /**
     * 返回bundle的key
     */
    public static final String BUNDLE = "bundle";

    public abstract void onReceiveNotification(Context context, CMPushSDKMessage message);

    public abstract void onNotificationClick(Context context, CMPushSDKMessage message);

    public abstract void onReceiveThroughMessage(Context context, CMPushSDKMessage message);

    public abstract void onRegister(Context context, CMPushSDKMessage message);

    public abstract void onCommandResult(Context context, CMPushCommandMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        try {
            // Command results carry a CMPushCommandMessage and no bundle or RemoteMessage, so they
            // skip the rebuilding below.
            if (RECEIVE_COMMAND_RESULT.equals(action)) {
                onCommandResult(context, (CMPushCommandMessage) intent.getSerializableExtra(MESSAGE));
            } else {
                CMPushSDKMessage message = (CMPushSDKMessage) intent.getSerializableExtra(MESSAGE);
                message.setBundle(intent.getBundleExtra(BUNDLE));
                // getParcelableExtra gives null when there is no FCM_MESSAGE extra, for example
                // for clicks and registrations, so subclasses get a null RemoteMessage then.
                message.setRemoteMessage((RemoteMessage) intent.getParcelableExtra(FCM_MESSAGE));
                if (RECEIVE_REGISTER_TOKEN.equals(action)) {
                    onRegister(context, message);
                } else {
                    // An action that matches none of these builds the message but calls no
                    // callback.
                    if (RECEIVE_THROUGH_MESSAGE.equals(action)) {
                        onReceiveThroughMessage(context, message);
                    } else if (NOTIFICATION_ARRIVED.equals(action)) {
                        onReceiveNotification(context, message);
                    } else if (NOTIFICATION_CLICKED.equals(action)) {
                        onNotificationClick(context, message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
