/*
 * Static helpers that fill the views of a native ad layout and make each one visible when it gets
 * content. Every helper returns early on a null view, so a layout may leave out any of these
 * views. Images are fetched through a download listener registered with the ad manager factory,
 * and the media view gets the ad together with its whole ad view.
 */
package com.cmcm.adsdk.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cmcm.adsdk.BitmapListener;
import com.cmcm.adsdk.CMAdManagerFactory;
import com.cmcm.adsdk.ImageDownloadListener;
import com.cmcm.baseapi.ads.INativeAd;

public class AdViewBinder {

    public static void loadImage(final ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        // The view is made visible before the fetch starts, so it stays visible even if the fetch
        // fails or no download listener is registered.
        imageView.setVisibility(View.VISIBLE);
        ImageDownloadListener downloadListener = CMAdManagerFactory.getImageDownloadListener();
        if (downloadListener != null) {
            downloadListener.getBitmap(url, false, new BitmapListener() {
                @Override
                public void onSuccessed(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed(String url) {

                }
            });
        }
    }

    public static void setRating(RatingBar rating, float value) {
        // A negative value leaves the bar's visibility and rating as they were.
        if (rating == null || value < 0) {
            return;
        }
        rating.setVisibility(View.VISIBLE);
        rating.setRating(value);
    }

    public static void setTextOrHide(TextView text, CharSequence defaultText, CharSequence resultText) {
        if (text == null) {
            return;
        }

        // defaultText wins when non-empty; otherwise resultText is used, and the view is hidden
        // only when both are empty, e.g. ("", "Install") shows "Install".
        if (TextUtils.isEmpty(defaultText)) {
            if (TextUtils.isEmpty(resultText)) {
                text.setVisibility(View.GONE);
                return;
            } else {
                defaultText = resultText;
            }
        }
        text.setVisibility(View.VISIBLE);
        text.setText(defaultText);
    }

    public static void bindAd(CMMediaView mediaView, INativeAd ad, View adView) {
        if (mediaView == null || ad == null) {
            return;
        }
        mediaView.setAd(ad, adView);
    }

}
