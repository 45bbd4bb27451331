// Stand-in for the ad SDK's image downloader that an app may register.
package com.cmcm.adsdk;

public interface ImageDownloadListener {
    void getBitmap(String url, boolean isGif, BitmapListener listener);
}
