/*
 * Receives Firebase messages for the push SDK and, only when "fcm" is a registered platform, turns
 * each one into a push message for the dispatcher. It first takes a content string from the data
 * map, then branches on the notification. A notification message is handed on as a notification. A
 * data-only message has its "_cm_head" header parsed, a duplicate or arrival feedback report sent,
 * and is dispatched as a pass-through message. The other callbacks only call the superclass and
 * log.
 */
package com.cmcm.brand.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.api.CMPushSDKDispatch;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.bean.BussinessData;
import com.cmcm.sdk.push.bean.OldPushMessage;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.utils.LogUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    /**
     * Holds the service instance itself, used as the context for dispatch and feedback calls.
     */
    Context context = this;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (BussinessData.getInstance().getRegisteredPlatform().contains("fcm")) {
            super.onMessageReceived(remoteMessage);
            LogUtils.d("getCollapseKey:" + remoteMessage.getCollapseKey());
            LogUtils.d("getFrom:" + remoteMessage.getFrom());
            LogUtils.d("getMessageId:" + remoteMessage.getMessageId());
            LogUtils.d("getMessageType:" + remoteMessage.getMessageType());
            LogUtils.d("getTo:" + remoteMessage.getTo());
            LogUtils.d("getSentTime:" + remoteMessage.getSentTime());
            LogUtils.d("getTtl:" + remoteMessage.getTtl());
            LogUtils.d("describeContents:" + String.valueOf(remoteMessage.describeContents()));
            LogUtils.d("getNotification:" + remoteMessage.getNotification());

            String content = null;
            String headData = null;
            Map<String, String> data = remoteMessage.getData();
            if (data != null && data.size() > 0) {
                // Content comes from "_cm_msg" when present, else from "msg"; the header is read
                // from "_cm_head" either way.
                boolean isFromV2 = data.containsKey("_cm_msg");
                content = isFromV2 ? data.get("_cm_msg") : data.get("msg");
                headData = data.get("_cm_head");

                // With neither key, every data entry except the header is packed into a JSON
                // object, e.g. {a=1, _cm_head=h} gives {"a":"1"}; a map holding only the header
                // gives "".
                if (!isFromV2 && !data.containsKey("msg")) {
                    JSONObject json = new JSONObject();
                    try {
                        for (Map.Entry<String, String> entry : data.entrySet()) {
                            String key = entry.getKey();

                            if (!"_cm_head".equals(key)) {
                                json.put(key, entry.getValue());
                            }
                            LogUtils.d("key:" + key + "  value:" + entry.getValue());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    content = json.length() == 0 ? "" : json.toString();
                }
            }

            CMPushSDKMessage fcmMessage = new CMPushSDKMessage();
            fcmMessage.setRemoteMessage(remoteMessage);
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                LogUtils.d("====通知栏数据==");
                LogUtils.d("getBody:" + notification.getBody());
                LogUtils.d("getBodyLocalizationKey:" + notification.getBodyLocalizationKey());
                LogUtils.d("getClickAction:" + notification.getClickAction());
                LogUtils.d("getTitle:" + notification.getTitle());
                LogUtils.d("getTitleLocalizationKey:" + notification.getTitleLocalizationKey());
                // The notification branch dispatches content as is, even when it is null or empty,
                // and sends no feedback report.
                CMPushSDKDispatch.getInstance().onReceiveNotification(context, content, null, fcmMessage, "fcm");
            } else {     //透传数据
                PushMessage.MessageHead head = null;

                try {
                    PushMessage cmPushMessage = new PushMessage();
                    cmPushMessage.parseHead(headData);
                    head = cmPushMessage.getHead();
                    if (head != null) {
                        // A duplicate push is reported with status -1 and dropped before any
                        // dispatch; otherwise arrival is reported and processing continues.
                        if (cmPushMessage.isRepeat()) {
                            PushUtil.getInstance().reportFeedbackFCM(context, -1, head.getPushid(), head.getMsgid(), remoteMessage.getMessageId(), 0);              //重复推送
                            return;
                        } else {
                            PushUtil.getInstance().reportFeedbackFCM(context, OldPushMessage.sREPORT_ARRIVED, head.getPushid(), head.getMsgid(), remoteMessage.getMessageId(), 0);            //推送到达上报
                        }
                    }

                    // Only this empty-content check can stop a data message that was not a
                    // duplicate; an exception thrown earlier in the try block skips it, and the
                    // message is still dispatched with whatever header was read.
                    if (TextUtils.isEmpty(content)) {  // 内容为空则不分发
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fcmMessage.setContent(content);
                fcmMessage.setPlatform("fcm");
                fcmMessage.setThrough(true);
                fcmMessage.setMessageHead(head);

                CMPushSDKDispatch.getInstance().onReceiveThroughMessage(context, null, fcmMessage);
            }
            LogUtils.d("========FCMMessagingService  onMessageReceived =====" + remoteMessage.getData().size());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtils.d("========FCMMessagingService  onDeletedMessages =====");
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        LogUtils.d("========FCMMessagingService  onMessageSent =====");

    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        LogUtils.d("========FCMMessagingService  onSendError =====");
    }
}
