/*
 * Loads a single reward video ad through NativeAdRequest and keeps it as mCachedAd, which isReady,
 * getCachelAdType, showAd and the lifecycle methods act on. loadAd reuses an already loaded cached
 * ad instead of requesting again, and checkIfAllfinished reports success once an ad is cached or
 * failure once all loaders finish without one.
 */
package com.cmcm.adsdk.rewardvideo;

import android.content.Context;

import com.cmcm.adsdk.nativead.NativeAdRequest;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.baseapi.ads.INativeAdLoader;
import com.cmcm.utils.AdLogger;

public class RewardVideoRequestInternal extends NativeAdRequest {
	private static final int REWARDVIDEO_AD_TIME_OUT = 12000;

	private INativeAd mCachedAd;

	public RewardVideoRequestInternal(Context context, String positionId) {
		super(context, positionId);
	}

	@Override
	public void loadAd() {
		AdLogger.debug(TAG, mPositionId + " loadAd");
		// A loaded cached ad is reported at once, so repeated loadAd calls before showing make no
		// new request.
		if (mCachedAd != null && mCachedAd.isLoaded()) {
			notifyAdLoaded();
			return;
		}
		mIsOpenPriority = false;
		mIsPreload = true;
		mOptimizeEnabled = false;
		super.loadAdByTimeOut(REWARDVIDEO_AD_TIME_OUT);
	}
	
	@Override
	protected int getLoadAdTypeSize() {
		return 1;
	}

	public boolean isReady() {
		if (mCachedAd != null && mCachedAd.isLoaded()) {
			return true;
		}
		return false;
	}

	public String getCachelAdType() {
		if (isReady()) {
			return mCachedAd.getAdTypeName();
		}
		return null;
	}

	@Override
	public void adLoaded(String adType) {
		final INativeAdLoader loader = mLoaderMap.getLoader(adType);
		if (loader != null) {
			final INativeAd ad = loader.getAd();
			// An ad without an ad object is not cached, which leaves any earlier cached ad in
			// place.
			if ((ad != null ) && (ad.getAdObject() != null)) {
				mCachedAd = ad;
			}
		}
		super.adLoaded(adType);
	}

	@Override
	protected void checkIfAllfinished() {
		AdLogger.debug("CMCMADSDK", "check finish--->" + mIsFinished);
		if (mIsFinished) {
			// 失败或成功
			AdLogger.warn("CMCMADSDK", "already finished");
			return;
		}
		if (mCachedAd != null) {
			// 加载完成
			notifyAdLoaded();
			return;
		}

		// With no cached ad, failure is reported only after every loader has finished; until then
		// nothing is notified.
		if (isAllLoaderFinished()) {
			// 全部加载完成但无广告
			notifyAdFailed(10002);
		}
	}

	public void showAd() {
		if (mCachedAd != null) {
			mCachedAd.registerViewForInteraction(null);
		}
	}

	public void onDestory() {
		if (mCachedAd != null) {
			mCachedAd.unregisterView();
			// Clearing the cache makes isReady false and getCachelAdType return null.
			mCachedAd = null;
		}
	}

	@Override
	public void onPause() {
		if (mCachedAd != null) {
			mCachedAd.onPause();
		}
	}

	@Override
	public void onResume() {
		if (mCachedAd != null) {
			mCachedAd.onResume();
		}
	}

}
