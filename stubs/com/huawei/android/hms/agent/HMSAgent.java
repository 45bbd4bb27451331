// Stand-in for Huawei's HMS agent (not served): getToken makes this app's token and hands it to the
// app's PushReceiver in the broadcast Huawei's push service sends; deleteToken forgets it.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;
import com.huawei.hms.support.api.push.TokenResult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HMSAgent {
    private static Application application;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static final class Push {
        private static String token;

        /**
         * The token is made here, kept for later calls, and broadcast to this app at once;
         * Huawei's push service delivers it later instead.
         */
        public static void getToken(GetTokenHandler handler) {
            if (application == null) {
                handler.onResult(-1, new TokenResult());
                return;
            }
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            handler.onResult(0, new TokenResult());
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token.getBytes(StandardCharsets.UTF_8));
            intent.setPackage(application.getPackageName());
            application.sendBroadcast(intent);
        }

        /**
         * This only forgets the token held here, and only when the given one matches it.
         */
        public static void deleteToken(String deleted) {
            if (deleted != null && deleted.equals(token)) {
                token = null;
            }
        }
    }
}
