// Stand-in for Google Mobile Ads' NativeContentAdView.
package com.google.android.gms.ads.formats;

import android.content.Context;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    /**
     * Empty here; Google's view registers it.
     */
    public void setImageView(android.view.View view) {
    }
}
