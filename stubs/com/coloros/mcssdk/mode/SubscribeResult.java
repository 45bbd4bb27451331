// Stand-in for OPPO push's SubscribeResult.
package com.coloros.mcssdk.mode;

public class SubscribeResult extends BaseMode {
    public SubscribeResult(String content) {
        super(content);
    }
}
