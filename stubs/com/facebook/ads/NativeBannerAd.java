// Stand-in for Facebook Audience Network's NativeBannerAd (an ad service: it is not reached).
// A load with a placement id answers on the main thread with an ad whose advertiser is that
// placement; an empty placement id gets the no-fill error 1001.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class NativeBannerAd extends NativeAdBase {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private View registeredView;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad request is made: the answer is posted to the main thread, with an error only for an
     * empty placement id.
     */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(NativeBannerAd.this, new AdError(1001));
                } else {
                    loaded = true;
                    listener.onAdLoaded(NativeBannerAd.this);
                }
            }
        });
    }

    /**
     * The impression is logged here at once; the Audience Network SDK logs it once the ad is
     * shown.
     */
    public void registerViewForInteraction(View view, AdIconView adIconView) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeBannerAd.this);
            }
        });
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Gives the placement id, not an advertiser's name.
     */
    public String getAdvertiserName() {
        return placementId;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }
}
