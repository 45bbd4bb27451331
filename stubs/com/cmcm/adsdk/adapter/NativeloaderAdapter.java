// Stand-in for the ad SDK's adapter base (an ad service, not rebuilt): one network's loader. It
// keeps the ad its subclass loaded and tells the request that started it how the load ended.
package com.cmcm.adsdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.adsdk.base.CMBaseNativeAd;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.baseapi.ads.INativeAdLoader;

import java.util.Map;

public abstract class NativeloaderAdapter implements INativeAdLoader {
    private LoadListener loadListener;
    private INativeAd ad;

    public interface LoadListener {
        void onLoaded(String adKey);

        void onFailed(String adKey, String error);

        void onClicked(INativeAd ad);
    }

    public abstract String getReportPkgName(String adKey);

    public abstract long getDefaultCacheTime();

    public abstract int getReportRes(String adKey);

    public abstract String getAdKeyType();

    public abstract void loadNativeAd(Context context, Map<String, Object> extras);

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    protected boolean extrasAreValid(Map<String, Object> extras) {
        return extras != null && extras.get("placementid") instanceof String
                && !TextUtils.isEmpty((String) extras.get("placementid"));
    }

    public void notifyNativeAdLoaded(CMBaseNativeAd loaded) {
        loaded.setLoaded(getDefaultCacheTime());
        ad = loaded;
        if (loadListener != null) {
            loadListener.onLoaded(getAdKeyType());
        }
    }

    public void notifyNativeAdFailed(String error) {
        if (loadListener != null) {
            loadListener.onFailed(getAdKeyType(), error);
        }
    }

    public void notifyNativeAdClick(CMBaseNativeAd clicked) {
        if (loadListener != null) {
            loadListener.onClicked(clicked);
        }
    }

    @Override
    public INativeAd getAd() {
        return ad;
    }
}
