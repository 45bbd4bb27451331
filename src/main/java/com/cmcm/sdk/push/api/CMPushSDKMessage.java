/*
 * Serializable value object that carries a push event from CMPushSDKDispatch to CMPushSDKReceiver.
 * Dispatch fills platform, content, regId, message type, head and the through flag, and sends the
 * bundle and FCM RemoteMessage as separate intent extras. The receiver then sets those two fields
 * again on the deserialized copy.
 */
package com.cmcm.sdk.push.api;

import android.os.Bundle;

import com.cmcm.sdk.push.bean.PushMessage;
import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;

public class CMPushSDKMessage implements Serializable {
    /**
     * Values for messageType; CMPushSDKDispatch.onRegister sets MESSAGE_TYPE_REGISTER_TOKEN.
     */
    public static final int MESSAGE_TYPE_REGISTER_TOKEN = 2;
    public static final int MESSAGE_TYPE_THROUGH = 3;
    public static final int MESSAGE_TYPE_NOTIFIED = 4;
    public static final int MESSAGE_TYPE_SUBSCRIBLE = 5;
    public static final int MESSAGE_TYPE_UNSUBSCRIBE = 6;


    private String platform;
    private String content;
    private String regId;
    private long code;
    /**
     * Set to false by dispatch for arrived and clicked notifications; pass-through messages keep
     * whatever the caller set.
     */
    private boolean isThrough = false;
    /**
     * Not filled by dispatch; CMPushSDKReceiver.onReceive sets it from the BUNDLE extra after
     * deserializing.
     */
    private Bundle bundle;
    private int messageType;
    /**
     * Null when the payload was empty, had no head, or failed to parse.
     */
    private PushMessage.MessageHead messageHead;
    /**
     * Cleared by dispatch before broadcasting and set again by the receiver from the FCM_MESSAGE
     * extra, so it is null for clicks and registrations.
     */
    private RemoteMessage remoteMessage;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 获取消息内容
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public boolean isThrough() {
        return isThrough;
    }

    public void setThrough(boolean through) {
        isThrough = through;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public PushMessage.MessageHead getMessageHead() {
        return messageHead;
    }

    public void setMessageHead(PushMessage.MessageHead messageHead) {
        this.messageHead = messageHead;
    }

    public RemoteMessage getRemoteMessage() {
        return remoteMessage;
    }

    public void setRemoteMessage(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;
    }
}
