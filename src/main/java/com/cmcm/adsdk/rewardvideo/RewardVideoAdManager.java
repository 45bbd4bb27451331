/*
 * Offers a reward video ad to the app: load, show, readiness and lifecycle calls are forwarded to
 * a RewardVideoRequestInternal, whose load, failure and click events come back through the
 * INativeAdLoaderListener methods and are relayed to the RewardVideoAdListener. The listener is
 * also wrapped in CMRequestParams as the extra object and handed to the request. After onDestory
 * the request is null, so every method does nothing, isReady returns false and getCacheAdType
 * returns null.
 */
package com.cmcm.adsdk.rewardvideo;

import android.content.Context;

import com.cmcm.adsdk.CMRequestParams;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.baseapi.ads.INativeAdLoaderListener;

public class RewardVideoAdManager implements INativeAdLoaderListener {

	private RewardVideoRequestInternal rewardVideoRequestInternal;
	private RewardVideoAdListener mCallBack;
	private Context mContext;

	/**
	 * Constructor
	 * @param context activity context
	 * @param unitId the unit id
	 */
	public RewardVideoAdManager(Context context,String unitId) {
		mContext = context;
		rewardVideoRequestInternal = new RewardVideoRequestInternal(mContext,
				unitId);
	}

	/**
	 * load ad
	 */
	public void loadAd() {
		if (rewardVideoRequestInternal != null) {
			// Registers this manager on every load so that the request's results reach adLoaded,
			// adFailedToLoad and adClicked below.
			rewardVideoRequestInternal.setAdListener(this);
			rewardVideoRequestInternal.loadAd();
		}
	}

	/**
	 * show ad
	 */
	public void showAd() {
		if (rewardVideoRequestInternal != null) {
			rewardVideoRequestInternal.showAd();
		}
	}

	/**
	 * check if isReady
	 * 
	 * @return isReady
	 */
	public boolean isReady() {
		if (rewardVideoRequestInternal != null) {
			return rewardVideoRequestInternal.isReady();
		}
		return false;
	}

	/**
	 * get ad type name
	 * @return ad type name
	 */
	public String getCacheAdType() {
		if (rewardVideoRequestInternal != null) {
			return rewardVideoRequestInternal.getCachelAdType();
		}
		return null;
	}

	/**
	 * add callback
	 * @param rewardCallBack ad's callback
	 */
	public void setRewardVideoCallBack(RewardVideoAdListener rewardCallBack) {
		// Events that arrive before a listener is set are dropped, because each relay method
		// checks mCallBack for null.
		mCallBack = rewardCallBack;
		if (rewardVideoRequestInternal != null) {
			final CMRequestParams requestParams = new CMRequestParams();
			requestParams.setExtraObject(mCallBack);
			rewardVideoRequestInternal.setRequestParams(requestParams);
		}
	}

	@Override
	public void adLoaded() {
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

	public void onPause() {
		if (rewardVideoRequestInternal != null) {
			rewardVideoRequestInternal.onPause();
		}
	}

	public void onResume() {
		if (rewardVideoRequestInternal != null) {
			rewardVideoRequestInternal.onResume();
		}
	}

	public void onDestory() {
		if (rewardVideoRequestInternal != null) {
			rewardVideoRequestInternal.onDestory();
			// With the request gone the manager cannot load again; a new instance is needed.
			rewardVideoRequestInternal = null;
		}
		mCallBack = null;
	}

}
