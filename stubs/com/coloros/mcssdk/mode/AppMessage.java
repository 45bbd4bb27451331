// Stand-in for OPPO push's AppMessage.
package com.coloros.mcssdk.mode;

public class AppMessage extends BaseMode {
    public AppMessage(String content) {
        super(content);
    }
}
