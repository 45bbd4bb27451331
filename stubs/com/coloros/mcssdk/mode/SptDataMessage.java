// Stand-in for OPPO push's SptDataMessage.
package com.coloros.mcssdk.mode;

public class SptDataMessage extends BaseMode {
    public SptDataMessage(String content) {
        super(content);
    }
}
