/*
 * Receives the three Oppo message kinds. Each overload lets the PushService superclass handle the
 * message first, then passes a fresh CMPushSDKMessage to CMPushSDKDispatch as a pass-through
 * message with a null bundle. None of the overloads copies any field of the Oppo message into the
 * SDK message, so content, platform and head are left unset.
 */
package com.cmcm.brand.oppo;

import android.content.Context;

import com.cmcm.sdk.push.api.CMPushSDKDispatch;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class OppoPushMessageService extends PushService {

    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        CMPushSDKMessage sdkMessage = new CMPushSDKMessage();
        CMPushSDKDispatch.getInstance().onReceiveThroughMessage(context, null, sdkMessage);
    }

    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        CMPushSDKMessage sdkMessage = new CMPushSDKMessage();
        CMPushSDKDispatch.getInstance().onReceiveThroughMessage(context, null, sdkMessage);
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Only this overload gives the superclass the application context instead of the context
        // it received.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        CMPushSDKMessage sdkMessage = new CMPushSDKMessage();
        CMPushSDKDispatch.getInstance().onReceiveThroughMessage(context, null, sdkMessage);

    }
}
