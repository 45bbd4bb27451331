/*
 * Wraps another native ad listener. On a successful load, it first stores the ad from the
 * manager's getAd in a shared map under the position id, then notifies the wrapped listener.
 * Failures and clicks pass straight through. Each of them nulls the wrapped listener, so after a
 * failure or the first click no further events reach it.
 */
package com.cmcm.juhe.juhesdkplugin.listener;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.baseapi.ads.INativeAd;

import java.util.Map;

public class NativeAdListenerProvideDataProxy implements INativeAdListListener {

    private INativeAdListListener mListListener;

    private String posId;

    private Map<String, INativeAd> mNativeAdMap;

    private NativeAdManager manager;

    public NativeAdListenerProvideDataProxy(INativeAdListListener listener, String posId, Map<String, INativeAd> nativeAdMap, NativeAdManager manager) {
        this.mListListener = listener;
        this.posId = posId;
        this.mNativeAdMap = nativeAdMap;
        this.manager = manager;
    }

    @Override
    public void onLoadProcess() {

    }

    @Override
    public void adLoaded() {
        // Cache the loaded ad under its position id before notifying the wrapped listener
        if(mNativeAdMap != null && manager != null && posId != null){
            mNativeAdMap.put(posId,manager.getAd());
        }

        // Clearing these means a repeated adLoaded caches nothing further, and the proxy stops
        // holding the map and manager.
        mNativeAdMap = null;
        manager = null;
        posId = null;

        // The listener is kept, so a click on the loaded ad is still forwarded.
        if (mListListener != null) {
            mListListener.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (mListListener != null) {
            mListListener.adFailedToLoad(errorCode);
            mListListener = null;
        }
    }

    @Override
    public void adClicked(INativeAd iNativeAd) {
        if (mListListener != null) {
            mListListener.adClicked(iNativeAd);
            mListListener = null;
        }
    }



}
