// Stand-in for the ad SDK's native ad listener.
package com.cmcm.adsdk.nativead;

import com.cmcm.baseapi.ads.INativeAdLoaderListener;

public interface INativeAdListListener extends INativeAdLoaderListener {
    void onLoadProcess();
}
