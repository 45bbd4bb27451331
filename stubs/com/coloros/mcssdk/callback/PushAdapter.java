// Stand-in for OPPO push's PushAdapter: a PushCallback that ignores every answer.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public class PushAdapter implements PushCallback {
    public void onRegister(int responseCode, String registerID) {
    }

    public void onUnRegister(int responseCode) {
    }

    public void onGetAliases(int responseCode, List<SubscribeResult> list) {
    }

    public void onSetAliases(int responseCode, List<SubscribeResult> list) {
    }

    public void onUnsetAliases(int responseCode, List<SubscribeResult> list) {
    }

    public void onSetTags(int responseCode, List<SubscribeResult> list) {
    }

    public void onUnsetTags(int responseCode, List<SubscribeResult> list) {
    }

    public void onGetTags(int responseCode, List<SubscribeResult> list) {
    }

    public void onGetPushStatus(int responseCode, int status) {
    }

    public void onGetNotificationStatus(int responseCode, int status) {
    }

    public void onSetPushTime(int responseCode, String message) {
    }
}
