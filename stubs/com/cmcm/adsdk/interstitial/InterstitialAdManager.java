// Stand-in for the ad SDK's interstitial manager (an ad service, not rebuilt): loads as a native
// request does; showing a ready ad uses it up and reports it displayed.
package com.cmcm.adsdk.interstitial;

import android.content.Context;

import com.cmcm.adsdk.nativead.NativeAdRequest;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.baseapi.ads.INativeAdLoaderListener;

public class InterstitialAdManager extends NativeAdRequest implements INativeAdLoaderListener {
    private InterstitialAdCallBack mCallBack;
    private INativeAd mAd;

    public InterstitialAdManager(Context context, String positionId) {
        super(context, positionId);
        setAdListener(this);
    }

    public void setInterstitialCallBack(InterstitialAdCallBack callBack) {
        mCallBack = callBack;
    }

    public boolean isReady() {
        return mAd != null && !mAd.hasExpired();
    }

    public void showAd() {
        if (isReady()) {
            mAd = null;
            if (mCallBack != null) {
                mCallBack.onAdDisplayed();
            }
        }
    }

    @Override
    public void adLoaded() {
        mAd = getAd();
        if (mCallBack != null) {
            mCallBack.onAdLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (mCallBack != null) {
            mCallBack.onAdLoadFailed(errorCode);
        }
    }

    @Override
    public void adClicked(INativeAd ad) {
        if (mCallBack != null) {
            mCallBack.onAdClicked();
        }
    }
}
