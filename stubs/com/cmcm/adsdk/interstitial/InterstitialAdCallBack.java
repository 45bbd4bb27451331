// Stand-in for the ad SDK's interstitial callback.
package com.cmcm.adsdk.interstitial;

public interface InterstitialAdCallBack {
    void onAdLoaded();

    void onAdClicked();

    void onAdDismissed();

    void onAdLoadFailed(int errorCode);

    void onAdDisplayed();
}
