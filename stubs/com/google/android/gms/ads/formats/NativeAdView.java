// Stand-in for Google Mobile Ads' NativeAdView: a plain container; no ad of this network loads here.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * These setters drop the view here, unlike Google Mobile Ads, where they register asset views
     * so that clicks on them count for the ad.
     */
    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setMediaView(MediaView view) {
    }
}
