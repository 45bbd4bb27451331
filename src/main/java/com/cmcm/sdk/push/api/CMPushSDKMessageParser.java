/*
 * Wraps PushMessage parsing for callers and returns null for null input.
 */
package com.cmcm.sdk.push.api;

import com.cmcm.sdk.push.bean.PushMessage;

/**
 * 消息解析
 **/
public class CMPushSDKMessageParser {
    /**
     * 将json转化为pushmessage
     */
    public PushMessage parseMessage(String message) {
        PushMessage pushMessage = null;
        if (message != null) {
            pushMessage = new PushMessage();
            // parseMsg's return value is thrown away here, while CMPushSDKDispatch keeps it as the
            // message content.
            pushMessage.parseMsg(message);
        }
        return pushMessage;
    }
}
