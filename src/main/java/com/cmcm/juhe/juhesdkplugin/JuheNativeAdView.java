/*
 * Base for the plugin's native ad views: a Flutter PlatformView that receives its ad through
 * setAd.
 */
package com.cmcm.juhe.juhesdkplugin;

import com.cmcm.baseapi.ads.INativeAd;

import io.flutter.plugin.platform.PlatformView;

public abstract class JuheNativeAdView implements PlatformView {
    public abstract void setAd(INativeAd nativeAd, boolean isLoadframe);
}
