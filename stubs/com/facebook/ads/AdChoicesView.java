// Stand-in for Facebook Audience Network's AdChoicesView: a plain view beside the ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    /**
     * Nothing is drawn here, unlike Audience Network's AdChoicesView, which shows the AdChoices
     * icon.
     */
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
