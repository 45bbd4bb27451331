/*
 * Turns an interstitial ad load into one boolean reply on a Flutter MethodChannel call: true when
 * the ad loads, false when loading fails. Click, dismiss and display events are ignored.
 */
package com.cmcm.juhe.juhesdkplugin.listener;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;

import io.flutter.plugin.common.MethodChannel;

public class InterstitialAdListenerResult implements InterstitialAdCallBack {

    private MethodChannel.Result result;

    public InterstitialAdListenerResult(MethodChannel.Result result){
        this.result = result;
    }

    @Override
    public void onAdLoaded() {
        if(result != null){
            result.success(true);
            // Dropping the result makes any later load callback a no-op, because a Flutter result
            // may be answered only once.
            result = null;
        }
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdLoadFailed(int errorCode) {
        if(result != null){
            result.success(false);
            result = null;
        }
    }

    @Override
    public void onAdDisplayed() {

    }

}
