// Stand-in for Xiaomi MiPush's MiPushClient (not served): each call is answered as Xiaomi's push
// service would, with a command result broadcast to the app's PushMessageReceiver. Registering
// makes this app's register id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";

    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        answer(context, COMMAND_REGISTER, regId, null);
    }

    public static void unregisterPush(Context context) {
        regId = null;
        answer(context, COMMAND_UNREGISTER, null, null);
    }

    public static void setAlias(Context context, String alias, String category) {
        answer(context, COMMAND_SET_ALIAS, alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        answer(context, COMMAND_UNSET_ALIAS, alias, category);
    }

    public static void subscribe(Context context, String topic, String category) {
        answer(context, COMMAND_SUBSCRIBE_TOPIC, topic, category);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        answer(context, COMMAND_UNSUBSCRIBE_TOPIC, topic, category);
    }

    /**
     * Each command gets result code 0 at once in a broadcast to this app, with no registration
     * check; Xiaomi's push service answers later.
     */
    private static void answer(Context context, String command, String argument, String category) {
        List<String> arguments = argument == null ? Collections.<String>emptyList()
                : new ArrayList<>(Collections.singletonList(argument));
        Logger.log(command + " " + arguments);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, new MiPushCommandMessage(command, arguments, 0, null, category));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
