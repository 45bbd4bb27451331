// Stand-in for the ad SDK's native ad manager: a request whose listener hears the load end.
package com.cmcm.adsdk.nativead;

import android.content.Context;

public class NativeAdManager extends NativeAdRequest {
    public NativeAdManager(Context context, String positionId) {
        super(context, positionId);
    }

    public void setNativeAdListener(INativeAdListListener listener) {
        setAdListener(listener);
    }
}
