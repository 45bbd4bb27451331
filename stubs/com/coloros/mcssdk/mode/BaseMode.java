// Stand-in for OPPO push's BaseMode: what OPPO's push service delivered, as its content.
package com.coloros.mcssdk.mode;

public abstract class BaseMode {
    private final String content;

    protected BaseMode(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
