// Stand-in for the ad SDK's native ad interface (an ad service, not rebuilt).
package com.cmcm.baseapi.ads;

import android.view.View;

public interface INativeAd {
    String getAdTypeName();

    Object getAdObject();

    String getAdTitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdCoverImageUrl();

    String getAdIconUrl();

    boolean hasExpired();

    boolean isDownLoadApp();

    boolean isLoaded();

    boolean registerViewForInteraction(View view);

    void unregisterView();

    void onPause();

    void onResume();
}
