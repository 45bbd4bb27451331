// Stand-in for the ad SDK's request (an ad service, not rebuilt). A load runs the adapters named
// for the posId in the default config, by the class each ad key was added with; a key whose class
// is absent counts as a failed load. The first ad loaded ends the request; so do all loaders
// failing (10002), no config (10001) or the timeout (10003).
package com.cmcm.adsdk.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.adsdk.CMAdManagerFactory;
import com.cmcm.adsdk.CMRequestParams;
import com.cmcm.adsdk.adapter.NativeloaderAdapter;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.baseapi.ads.INativeAdLoader;
import com.cmcm.baseapi.ads.INativeAdLoaderListener;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeAdRequest implements NativeloaderAdapter.LoadListener {
    protected static final String TAG = "NativeAdRequest";
    private static final int LOAD_TIME_OUT = 8000;

    protected final Context mContext;
    protected final String mPositionId;
    protected boolean mIsOpenPriority = true;
    protected boolean mIsPreload = false;
    protected boolean mOptimizeEnabled = true;
    protected boolean mIsFinished = false;
    protected final LoaderMap mLoaderMap = new LoaderMap();
    private final Set<String> mFinishedKeys = new HashSet<>();
    private int mAdTypeCount;
    private INativeAdLoaderListener mListener;
    private CMRequestParams mRequestParams;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mIsFinished) {
                notifyAdFailed(10003);
            }
        }
    };

    public static class LoaderMap extends LinkedHashMap<String, INativeAdLoader> {
        public INativeAdLoader getLoader(String adKey) {
            return get(adKey);
        }
    }

    public NativeAdRequest(Context context, String positionId) {
        mContext = context;
        mPositionId = positionId;
    }

    public void setAdListener(INativeAdLoaderListener listener) {
        mListener = listener;
    }

    public void setRequestParams(CMRequestParams requestParams) {
        mRequestParams = requestParams;
    }

    public void loadAd() {
        loadAdByTimeOut(LOAD_TIME_OUT);
    }

    protected int getLoadAdTypeSize() {
        return Integer.MAX_VALUE;
    }

    protected void loadAdByTimeOut(int timeOut) {
        mIsFinished = false;
        mLoaderMap.clear();
        mFinishedKeys.clear();
        List<Map<String, Object>> configs = CMAdManagerFactory.getAdConfigs(mPositionId);
        mAdTypeCount = Math.min(configs.size(), getLoadAdTypeSize());
        if (mAdTypeCount == 0) {
            notifyAdFailed(10001);
            return;
        }
        mHandler.postDelayed(mTimeout, timeOut);
        for (Map<String, Object> extras : configs.subList(0, mAdTypeCount)) {
            String adKey = (String) extras.get("key");
            NativeloaderAdapter adapter;
            try {
                adapter = (NativeloaderAdapter) Class.forName(CMAdManagerFactory.getLoaderClass(adKey)).newInstance();
            } catch (Exception e) {
                onFailed(adKey, "no loader class");
                continue;
            }
            mLoaderMap.put(adKey, adapter);
            adapter.setLoadListener(this);
            adapter.loadNativeAd(mContext, extras);
        }
    }

    public void adLoaded(String adType) {
        mFinishedKeys.add(adType);
        checkIfAllfinished();
    }

    protected void checkIfAllfinished() {
        if (mIsFinished) {
            return;
        }
        if (getAd() != null) {
            notifyAdLoaded();
        } else if (isAllLoaderFinished()) {
            notifyAdFailed(10002);
        }
    }

    protected boolean isAllLoaderFinished() {
        return mFinishedKeys.size() >= mAdTypeCount;
    }

    protected void notifyAdLoaded() {
        mIsFinished = true;
        mHandler.removeCallbacks(mTimeout);
        if (mListener != null) {
            mListener.adLoaded();
        }
    }

    protected void notifyAdFailed(int errorCode) {
        mIsFinished = true;
        mHandler.removeCallbacks(mTimeout);
        if (mListener != null) {
            mListener.adFailedToLoad(errorCode);
        }
    }

    /** The first loaded ad that has not expired, in the config's order. */
    public INativeAd getAd() {
        for (INativeAdLoader loader : mLoaderMap.values()) {
            INativeAd ad = loader.getAd();
            if (ad != null && !ad.hasExpired()) {
                return ad;
            }
        }
        return null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void onLoaded(String adKey) {
        adLoaded(adKey);
    }

    @Override
    public void onFailed(String adKey, String error) {
        mFinishedKeys.add(adKey);
        checkIfAllfinished();
    }

    @Override
    public void onClicked(INativeAd ad) {
        if (mListener != null) {
            mListener.adClicked(ad);
        }
    }
}
