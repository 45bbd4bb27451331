// Stand-in for the ad SDK's media view: a frame that shows an ad and registers the ad's view.
package com.cmcm.adsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.baseapi.ads.INativeAd;

public class CMMediaView extends FrameLayout {
    public CMMediaView(Context context) {
        super(context);
    }

    public void setAd(INativeAd ad, View adView) {
        ad.registerViewForInteraction(adView);
    }
}
