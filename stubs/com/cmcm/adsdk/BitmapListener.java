// Stand-in for the ad SDK's image download callback.
package com.cmcm.adsdk;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onSuccessed(Bitmap bitmap);

    void onFailed(String url);
}
