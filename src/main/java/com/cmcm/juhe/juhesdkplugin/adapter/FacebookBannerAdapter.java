/*
 * Adapter that loads one Facebook native banner ad and hands it to the loader framework.
 * loadNativeAd saves the context and extras, checks them, reads the placement ID and posts a task
 * that creates a FacebookBannerAd and starts its load. That inner object is its own listener: on a
 * matching load it copies the text fields and reports success, and SDK errors become failure
 * notices. The adapter fields mContext and mPlacementId are read by the inner ad, so they must be
 * set before the task runs.
 */
package com.cmcm.juhe.juhesdkplugin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.adsdk.adapter.NativeloaderAdapter;
import com.cmcm.adsdk.base.CMBaseNativeAd;
import com.cmcm.juhe.juhesdkplugin.util.ThreadManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.Map;

public class FacebookBannerAdapter extends NativeloaderAdapter {
    public final int MAX_LOAD_ITEM = 3;
    String mPlacementId;
    private Context mContext;
    private Map<String, Object> mExtras;
    public static final String AD_KEY_TYPE = "bfb";

    @Override
    public String getReportPkgName(String adKey) {
        return FaceBookInfomation.getFBReportPkg(adKey);
    }


    @Override
    public long getDefaultCacheTime() {
        // Returns one hour in milliseconds.
        return AdConstant.AD_VK_CACHETIME;
    }

    @Override
    public int getReportRes(String adKey) {
        return 3000;
    }


    @Override
    public String getAdKeyType() {
        return AD_KEY_TYPE;
    }


    @Override
    public void loadNativeAd(Context context, final Map<String, Object> extras) {
        mContext = context;
        mExtras = extras;
        // Invalid extras fail at once with code 10009, before placementid is read or any task is
        // posted.
        if (!extrasAreValid(mExtras)) {
            notifyNativeAdFailed(String.valueOf(10009));
            return;
        }
        mPlacementId = (String) this.mExtras.get("placementid");
        ThreadManager.post(5, new Runnable() {
            @Override
            public void run() {
                // Catching Throwable turns any exception or error from building or starting the ad
                // into a failure notice instead of letting it escape the task.
                try{
                    FacebookBannerAd facebookAd = new FacebookBannerAd();
                    facebookAd.loadAd();
                }catch (Throwable e){
                    notifyNativeAdFailed("facebook load error");
                }
            }
        });
    }

    // Stores the first AdIconView found in the view tree into result[0],
    // clearing click listeners of nested view groups along the way.
    private static void findAdIconView(View view, View[] result) {
        if (view instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) view;
            int numOfChildren = vGroup.getChildCount();
            for (int i = 0; i < numOfChildren; i++) {
                View child = vGroup.getChildAt(i);
                // break ends only this level's loop; after a match found deeper, the parent keeps
                // scanning later siblings, so a later AdIconView replaces result[0].
                if (child instanceof AdIconView) {
                    result[0] = child;
                    break;
                } else if (child instanceof ViewGroup) {
                    child.setOnClickListener(null);
                    findAdIconView(child, result);
                }
            }
        }
    }


    /**
     * One wrapper per load request; it implements NativeAdListener so the banner SDK calls back
     * into it directly.
     */
    private class FacebookBannerAd extends CMBaseNativeAd implements NativeAdListener {

        private NativeBannerAd mNativeBannerAd;

        public FacebookBannerAd() {
            super();
        }


        public void loadAd() {
            mNativeBannerAd = new NativeBannerAd(mContext, mPlacementId);
            mNativeBannerAd.setAdListener(this);
            mNativeBannerAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
        }


        @Override
        public boolean registerViewForInteraction(View view) {
            if (view == null) {
                return false;
            }

            // The one-element array serves as an out-parameter that the recursive search can fill.
            View[] output = new View[1];
            findAdIconView(view, output);
            AdIconView adIconView = null;
            if(output[0] != null){
                adIconView = (AdIconView)output[0];
            }

            // If no AdIconView exists in the tree, null is passed as the icon view.
            mNativeBannerAd.registerViewForInteraction(view, adIconView);
            return true;
        }

        @Override
        public void unregisterView() {
            // Requires loadAd to have run, since mNativeBannerAd is only assigned there.
            mNativeBannerAd.unregisterView();
        }

        @Override
        public Object getAdObject() {
            return mNativeBannerAd;
        }

        @Override
        public String getAdTypeName() {
            return AD_KEY_TYPE;
        }

        @Override
        public void handleClick() {

        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyNativeAdClick(this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if(mImpressionListener!=null){
                mImpressionListener.onLoggingImpression();
            }
        }

        @Override
        public void onMediaDownloaded(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            notifyNativeAdFailed("" + adError.getErrorCode());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Success only when the callback is for this instance's banner and it reports loaded;
            // fields are copied before notifying so listeners see filled data.
            if (mNativeBannerAd.equals(ad) && mNativeBannerAd.isAdLoaded()) {
                updateData();
                FacebookBannerAdapter.this.notifyNativeAdLoaded(this);
            } else {
                notifyNativeAdFailed("response is null");
            }
        }

        @Override
        public String getRawString(int type) {
            String result = "";

            return result;
        }

        private void updateData() {

            setTitle(mNativeBannerAd.getAdvertiserName());
            setAdBody(mNativeBannerAd.getAdBodyText());
            setAdCallToAction(mNativeBannerAd.getAdCallToAction());
            setAdSocialContext(mNativeBannerAd.getAdSocialContext());
            // A missing rating becomes 0.
            setAdStarRate(mNativeBannerAd.getAdStarRating() != null ? mNativeBannerAd.getAdStarRating().getValue() : 0);

        }
    }
}
