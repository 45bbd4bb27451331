/*
 * A Serializable bean, so it can travel inside an Intent extra. Fields are filled through setters,
 * and only the command and its arguments have getters. A field never set stays null, or 0 for the
 * result code.
 */
package com.cmcm.sdk.push.api;

import java.io.Serializable;
import java.util.List;

/**
 * A vendor's answer to a command (register, alias, topic), sent to CMPushSDKReceiver as an extra.
 */
public class CMPushCommandMessage implements Serializable {
    private String command;
    /**
     * Stored as the reference given, without a copy; null until set.
     */
    private List<String> commandArguments;
    private long resultCode;
    private String reason;
    private String category;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }


    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }


    public void setReason(String reason) {
        this.reason = reason;
    }


    public void setCategory(String category) {
        this.category = category;
    }
}
