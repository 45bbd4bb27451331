package com.cmcm.sdk.utils;

import veltevia.cmflutterplugin.util.FileDigest;

public class Miscellaneous {
    /**
     * Lowercase hex of the bytes, two digits each.
     */
    public static String encodeHex(byte[] bytes) {
        // Uses the same hex form as FileDigest, so digests from both compare equal.
        return FileDigest.toHex(bytes);
    }
}
