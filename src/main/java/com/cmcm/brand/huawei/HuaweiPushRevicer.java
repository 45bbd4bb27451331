/*
 * Receives Huawei push callbacks and forwards them to CMPushSDKDispatch under the platform name
 * "huawei". onToken caches the token in a static field and reports it as a registration. onPushMsg
 * decodes a pass-through payload, parses the CM message head, and reports either arrival or a
 * duplicate before dispatching. onEvent handles notification clicks: it pulls the CM content and
 * head out of a JSON array in the extras and reports a click. On both message paths an exception
 * during parsing is caught, and the message is still dispatched with whatever content and head
 * were set.
 */
package com.cmcm.brand.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushUtil;
import com.cmcm.sdk.push.api.CMPushSDKDispatch;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.bean.OldPushMessage;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.utils.LogUtils;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver {

    /**
     * onToken writes this field and HuaweiPushRegister.unregister reads it; it stays null until a
     * token arrives in this process.
     */
    public static String token;

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        LogUtils.d("======onToken==========");
        HuaweiPushRevicer.token = token;
        CMPushSDKDispatch.getInstance().onRegister(context, token,
                bundle, "huawei");
    }

    /**
     * This method returns false on every path.
     */
    @Override
    public boolean onPushMsg(Context context, byte[] content, Bundle bundle) {
        LogUtils.d("======onPushMsg==========");
        String contentText = null;
        try {
            // UTF-8 is always supported, so the catch is not expected to run. contentText stays null
            // only on that path.
            contentText = new String(content, "UTF-8");
            LogUtils.d("content:" + contentText);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean isRepeat = false;
        CMPushSDKMessage sdkMessage = new CMPushSDKMessage();

        PushMessage.MessageHead head = null;
        try {
            // Empty content ends the call here, with no feedback and no dispatch.
            if (TextUtils.isEmpty(contentText)) {
                return false;
            }
            PushMessage message = new PushMessage();
            // The result of parseMsg replaces contentText, so the dispatched content is whatever
            // parseMsg returns, not the raw payload.
            contentText = message.parseMsg(contentText);
            head = message.getHead();
            if (head != null) {
                isRepeat = message.isRepeat();
                // A repeated message is reported with status -1 and dropped without dispatch.
                if (isRepeat) {
                    PushUtil.getInstance().reportFeedback(context, -1, head.getPushid(), head.getMsgid(), "huawei", 0);
                    return false;
                }
                PushUtil.getInstance().reportFeedback(context, OldPushMessage.sREPORT_ARRIVED, head.getPushid(), head.getMsgid(), "huawei", 0);
            }
        } catch (Exception e) {
            // The exception is swallowed so that the code below still dispatches, with contentText
            // as last assigned and head possibly null.
            e.printStackTrace();
        }
        sdkMessage.setContent(contentText);
        sdkMessage.setPlatform("huawei");
        sdkMessage.setThrough(true);
        sdkMessage.setMessageHead(head);

        CMPushSDKDispatch.getInstance().onReceiveThroughMessage(context, bundle, sdkMessage);
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        LogUtils.d("======onEvent==========");
        super.onEvent(context, event, extras);

        // Expects "pushMsg" to hold a JSON array whose first object may carry "_cm_msg",
        // "_cm_head" or both. If neither key is present, content stays the raw string and head
        // stays null.
        String msg = extras.getString("pushMsg");
        String content = msg;
        CMPushSDKMessage sdkMessage = new CMPushSDKMessage();
        PushMessage.MessageHead head = null;
        try {
            if (!TextUtils.isEmpty(msg)) {
                JSONArray array = new JSONArray(msg);
                JSONObject jsonObject = array.optJSONObject(0);
                if (jsonObject != null
                        && (jsonObject.has("_cm_msg") || jsonObject.has("_cm_head"))) {
                    // The head is read before "_cm_head" may be removed below.
                    String headJson = jsonObject.optString("_cm_head");
                    if (jsonObject.has("_cm_msg")) {
                        content = jsonObject.optString("_cm_msg");
                    } else {
                        // Example: for [{"_cm_head":{…},"k":"v"}] the content becomes {"k":"v"}.
                        // If the head was the only key, the content becomes the empty string.
                        jsonObject.remove("_cm_head");
                        content = jsonObject.length() > 0 ? jsonObject.toString() : "";
                    }
                    PushMessage message = new PushMessage();
                    message.parseHead(headJson);
                    head = message.getHead();
                    if (head != null) {
                        // Click feedback uses sREPORT_CLICKED with a trailing 1, unlike the 0 used for
                        // pass-through messages.
                        PushUtil.getInstance().reportFeedback(context, OldPushMessage.sREPORT_CLICKED,
                                head.getPushid(), head.getMsgid(), "huawei", 1);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed array leaves content as the raw string and head null, and the click is
            // still dispatched below.
            e.printStackTrace();
        }
        sdkMessage.setContent(content);
        sdkMessage.setPlatform("huawei");
        sdkMessage.setMessageHead(head);
        CMPushSDKDispatch.getInstance().onNotificationClicked(context, extras, sdkMessage);

    }

    @Override
    public void onPushState(Context context, boolean isConnected) {
        LogUtils.d("======onPushState==========");
    }
}
