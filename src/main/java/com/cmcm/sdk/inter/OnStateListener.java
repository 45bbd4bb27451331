package com.cmcm.sdk.inter;

/**
 * Told whether a report or a platform call succeeded.
 */
public interface OnStateListener {
    /**
     * result is true when the report or call succeeded.
     */
    void OnResult(boolean result);
}
