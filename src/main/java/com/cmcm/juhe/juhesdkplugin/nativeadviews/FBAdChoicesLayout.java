/*
 * A LinearLayout that shows the Facebook ad-choices badge for a Facebook ad and hides itself for
 * any other source. setNativeAd removes earlier children first, so reusing the layout for a new ad
 * does not stack badges.
 */
package com.cmcm.juhe.juhesdkplugin.nativeadviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.juhe.juhesdkplugin.util.UniversalAdUtils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAdBase;

public class FBAdChoicesLayout extends LinearLayout {
    public FBAdChoicesLayout(Context context) {
        super(context);
    }

    public FBAdChoicesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBAdChoicesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a new AdChoicesView for the given ad and makes the layout visible. Calling it without
     * first removing children adds a second badge.
     */
    public void setFBNativeAd(NativeAdBase fbNativeAd) {
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), fbNativeAd, true);
        addView(adChoicesView);
        this.setVisibility(View.VISIBLE);
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.removeAllViews();
        if (isFbAd(nativeAd)) {
            // The cast relies on isFbAd: an ad whose type name is Facebook must carry a
            // NativeAdBase as its ad object.
            NativeAdBase facebookAd = (NativeAdBase) nativeAd.getAdObject();
            setFBNativeAd(facebookAd);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty type name counts as not Facebook.
     */
    private boolean isFbAd(INativeAd nativeAd) {
        String adTypeName = nativeAd.getAdTypeName();
        return (!TextUtils.isEmpty(adTypeName) && UniversalAdUtils.isFacebookAd(adTypeName));
    }
}
