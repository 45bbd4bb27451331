/*
 * HashMap from String to Integer whose put only calls HashMap.put, so it behaves exactly like a
 * plain HashMap.
 */
package com.cmcm.sdk.push.api;

import java.util.HashMap;

public class PlatformsMap extends HashMap<String, Integer> {
    @Override
    public Integer put(String key, Integer value) {
        return super.put(key, value);
    }
}
