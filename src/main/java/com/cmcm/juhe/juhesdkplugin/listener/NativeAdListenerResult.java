/*
 * Answers a Flutter MethodChannel call once with whether a native ad loaded: true on adLoaded,
 * false on adFailedToLoad. Load progress and clicks are ignored.
 */
package com.cmcm.juhe.juhesdkplugin.listener;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.baseapi.ads.INativeAd;

import io.flutter.plugin.common.MethodChannel;

public class NativeAdListenerResult implements INativeAdListListener {

    private MethodChannel.Result result;

    public NativeAdListenerResult(MethodChannel.Result result){
        this.result = result;
    }

    @Override
    public void onLoadProcess() {

    }

    @Override
    public void adLoaded() {
        if(result != null){
            result.success(true);
            // Nulling the result turns any later load or failure callback into a no-op, so the
            // channel call gets exactly one reply.
            result = null;
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if(result != null){
            result.success(false);
            result = null;
        }
    }

    @Override
    public void adClicked(INativeAd iNativeAd) {

    }
}
