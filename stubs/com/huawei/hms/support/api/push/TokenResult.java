// Stand-in for Huawei push's TokenResult; the token itself reaches the PushReceiver.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
