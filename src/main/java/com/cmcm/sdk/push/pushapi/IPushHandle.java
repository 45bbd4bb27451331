/*
 * Handler contract: names its channel and processes one OldPushMessage.
 */
package com.cmcm.sdk.push.pushapi;

import com.cmcm.sdk.push.bean.OldPushMessage;

public interface IPushHandle {
    String getChannelName();
    void process(OldPushMessage pushMsg);
}
