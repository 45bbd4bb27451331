// Stand-in for Xiaomi MiPush's MiPushMessage: a message's content and whether it passes through.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final int passThrough;

    public MiPushMessage(String content, int passThrough) {
        this.content = content;
        this.passThrough = passThrough;
    }

    public String getContent() {
        return content;
    }

    public int getPassThrough() {
        return passThrough;
    }

    /**
     * Only content and passThrough go into this Bundle; MiPush's own toBundle also stores the
     * message's other fields.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("passThrough", passThrough);
        return bundle;
    }
}
