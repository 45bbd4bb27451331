// Stand-in for the ad SDK's base native ad (an ad service, not rebuilt): the fields an adapter
// fills in, and an expiry that starts when its adapter reports it loaded.
package com.cmcm.adsdk.base;

import android.os.SystemClock;

import com.cmcm.baseapi.ads.INativeAd;

public abstract class CMBaseNativeAd implements INativeAd {
    protected ImpressionListener mImpressionListener;
    private String title;
    private String body;
    private String callToAction;
    private String socialContext;
    private double starRate;
    private long loadedAt = -1;
    private long cacheTime;

    public interface ImpressionListener {
        void onLoggingImpression();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdBody(String body) {
        this.body = body;
    }

    public void setAdCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdSocialContext(String socialContext) {
        this.socialContext = socialContext;
    }

    public void setAdStarRate(double starRate) {
        this.starRate = starRate;
    }

    /** Called by the adapter once loaded: the ad expires cacheTime ms later. */
    public void setLoaded(long cacheTime) {
        this.loadedAt = SystemClock.elapsedRealtime();
        this.cacheTime = cacheTime;
    }

    @Override
    public String getAdTitle() {
        return title;
    }

    @Override
    public String getAdBody() {
        return body;
    }

    @Override
    public String getAdCallToAction() {
        return callToAction;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public boolean hasExpired() {
        return isLoaded() && SystemClock.elapsedRealtime() - loadedAt > cacheTime;
    }

    @Override
    public boolean isDownLoadApp() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return loadedAt >= 0;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public void handleClick() {
    }

    public String getRawString(int type) {
        return null;
    }

    public String getSource() {
        return getAdTypeName();
    }
}
