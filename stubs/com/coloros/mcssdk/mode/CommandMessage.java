// Stand-in for OPPO push's CommandMessage.
package com.coloros.mcssdk.mode;

public class CommandMessage extends BaseMode {
    public CommandMessage(String content) {
        super(content);
    }
}
