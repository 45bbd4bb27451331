package com.cmcm.juhe.juhesdkplugin;

import android.content.Context;
import android.text.TextUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Builds Flutter platform views whose creation argument is the posId.
 */
public class AdViewFactory extends PlatformViewFactory {

    public AdViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int i, Object o) {
        // Throws if the creation argument is null.
        String posId = o.toString();
        if (!TextUtils.isEmpty(posId)) {
            // Consumes the cached ad; null is returned when none is ready.
            return AdManager.INSTANCE.getNativeAdView(context, posId);
        }
        return null;
    }
}
