/*
 * Builds Flutter platform views for native ads. The creation argument's string form is taken as a
 * posId, and a ready native ad for it from AdManager becomes the view. Without a ready ad, a plain
 * empty Android view is returned.
 */
package com.cmcm.juhe.juhesdkplugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class AdViewFactory extends PlatformViewFactory {

    public AdViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        String posId = args.toString();
        if (!TextUtils.isEmpty(posId)) {
            // getNativeAdView removes the ad from AdManager's cache, so a second view for the same
            // posId gets the empty view until another ad is loaded.
            PlatformView adView = AdManager.INSTANCE.getNativeAdView(context, posId);
            if (adView != null) {
                return adView;
            }
        }
        // Without a ready ad the view is an empty one, as Flutter needs a view to embed.
        final View emptyView = new View(context);
        return new PlatformView() {
            @Override
            public View getView() {
                return emptyView;
            }

            // The empty view holds nothing to release.
            @Override
            public void dispose() {
            }
        };
    }
}
