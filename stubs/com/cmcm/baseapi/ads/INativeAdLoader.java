// Stand-in for the ad SDK's loader interface: one network's loader and the ad it loaded.
package com.cmcm.baseapi.ads;

public interface INativeAdLoader {
    INativeAd getAd();
}
