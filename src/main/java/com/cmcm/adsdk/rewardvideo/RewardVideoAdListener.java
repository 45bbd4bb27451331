package com.cmcm.adsdk.rewardvideo;

import android.app.Activity;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;

/**
 * Interface for a listener to be notified of a reward video ad. 
 */
public interface RewardVideoAdListener extends InterstitialAdCallBack {

    /**
     * Returns the activity used to show the reward video ad.
     */
    Activity getActivity();

    /**
     * Invoked when a reward video ad has been
     * rewarded.
     */
    void onRewarded();
}
