/*
 * Builds the result-screen native ad view: a FrameLayout from boost_result_layout holds the
 * boost_result_ad_layout. For AdMob content and app-install ads, that layout is first nested
 * inside the matching Google native ad view. setAd calls revmoveAdView, registers the new ad,
 * attaches it and fills the title, body, call-to-action and media through updateView. It then
 * clears the click listener on ad_root for sources other than "bm" and AdMob. The container's tag
 * carries the current ad until the next revmoveAdView, and getView returns the container.
 */
package com.cmcm.juhe.juhesdkplugin.nativeadviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.juhe.juhesdkplugin.JuheNativeAdView;
import com.cmcm.juhe.juhesdkplugin.R;
import com.cmcm.juhe.juhesdkplugin.util.DimenUtils;
import com.cmcm.juhe.juhesdkplugin.util.INativeAdUtil;
import com.cmcm.juhe.juhesdkplugin.util.UniversalAdUtils;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class ResultAdView extends JuheNativeAdView {
    /**
     * A new container is inflated on each setAd. Its tag holds the current ad.
     */
    private FrameLayout mAdContainer;
    private Context mContext;
    private MediaView gMediaView;
    private ImageView imageView;
    private View loadingView;

    public ResultAdView(Context context) {
        mContext = context;
    }

    @Override
    public void setAd(INativeAd nativeAd, boolean isBottomCard) {
        // The previous ad is unregistered and its container emptied. A new container is inflated
        // below, so the old one is detached from any ad content but not removed from its parent.
        revmoveAdView();
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the root of boost_result_layout to be a FrameLayout.
        mAdContainer = (FrameLayout) inflater.inflate(R.layout.boost_result_layout, null);
        // The cast requires the root of boost_result_ad_layout to be a RelativeLayout. It is
        // inflated without a parent and added to a wrapper below.
        RelativeLayout adLayout = (RelativeLayout) inflater.inflate(R.layout.boost_result_ad_layout, null);
        gMediaView = adLayout.findViewById(R.id.boost_result_ad_mediaview);
        imageView = adLayout.findViewById(R.id.big_ad_image);
        loadingView = adLayout.findViewById(R.id.big_ad_loadingview);

        // For sources other than AdMob, the raw layout itself is the registered and attached view.
        View googleAdView = adLayout;
        if ( INativeAdUtil.isAdmobContentAd(nativeAd) ) {
            NativeContentAdView nativeContentAdView = new NativeContentAdView(mContext);
            googleAdView = nativeContentAdView;
            setAdmobContentAdView(adLayout, nativeContentAdView);
        } else if ( INativeAdUtil.isAdmobAppinstallAd(nativeAd) ) {
            NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(mContext);
            googleAdView = nativeAppInstallAdView;
            setAdmobInstallAdView(adLayout, nativeAppInstallAdView);
        }

        // Here the ad is registered before the view is attached and before the texts are filled.
        nativeAd.registerViewForInteraction(googleAdView);

        mAdContainer.addView(googleAdView);
        // revmoveAdView reads this tag to unregister the ad later.
        mAdContainer.setTag(nativeAd);
        updateView(googleAdView, nativeAd);

        // Runs after registration, so for sources other than "bm" and AdMob, whatever listener
        // ad_root holds at this point is dropped. The layout must contain ad_root, or findViewById
        // returns null and this line throws.
        if (!"bm".equals(nativeAd.getAdTypeName()) && !UniversalAdUtils.isAdMobAd(nativeAd.getAdTypeName())) {
            googleAdView.findViewById(R.id.ad_root).setOnClickListener(null);
        }
        mAdContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the headline, media, body and call-to-action children onto the Google content ad view,
     * then nests the layout inside it. gMediaView must already be looked up. It returns without
     * changes if either view is null.
     */
    private void setAdmobContentAdView(View adLayout, NativeContentAdView nativeContentAdView){
        if(nativeContentAdView == null || adLayout == null){
            return;
        }
        nativeContentAdView.setHeadlineView(adLayout.findViewById(R.id.ad_title));
        nativeContentAdView.setMediaView(gMediaView);
        nativeContentAdView.setBodyView(adLayout.findViewById(R.id.ad_des));
        nativeContentAdView.setCallToActionView(adLayout.findViewById(R.id.ad_install));
        nativeContentAdView.addView(adLayout);
    }

    private void setAdmobInstallAdView(View adLayout, NativeAppInstallAdView nativeAppInstallAd){
        if(nativeAppInstallAd == null || adLayout == null){
            return;
        }
        nativeAppInstallAd.setHeadlineView(adLayout.findViewById(R.id.ad_title));
        nativeAppInstallAd.setMediaView(gMediaView);
        nativeAppInstallAd.setBodyView(adLayout.findViewById(R.id.ad_des));
        nativeAppInstallAd.setCallToActionView(adLayout.findViewById(R.id.ad_install));
        nativeAppInstallAd.addView(adLayout);
    }

    /**
     * Gives the AdMob media view a height of (screen width − 50dp) / 1.9, truncated. Example: a
     * 720px screen where dip2px returns 100 gives width 620 and height 326.
     */
    private void setGoogleMediaViewParams() {
        if (gMediaView != null) {
            int width = DimenUtils.getScreenWidth(mContext) - DimenUtils.dip2px(mContext, 50);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gMediaView.getLayoutParams();
            if (params != null) {
                params.height = (int)(width / 1.9f);
            }
            gMediaView.setLayoutParams(params);
        }
    }

    /**
     * Glide fills imageView from the cover image URL, caching the source data on disk.
     */
    private void setImageViewLoading(INativeAd nativeAd) {
        if (imageView != null) {
            String imgUrl = nativeAd.getAdCoverImageUrl();
             Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    private void setImgMediaViewShowOrHide(boolean showImage, boolean showMedia) {
        if (imageView != null) {
            imageView.setVisibility(showImage == true? View.VISIBLE : View.GONE);
        }
        if (gMediaView != null) {
            gMediaView.setVisibility(showMedia == true? View.VISIBLE :  View.GONE);
        }
    }

    /**
     * AdMob ads show the resized Google media view. Facebook ads show neither the image nor the
     * Google media view. Every other source shows the Glide-loaded cover image.
     */
    private void setAdmobMediaView(INativeAd nativeAd) {
        boolean isGoogleAdmobAdContent = INativeAdUtil.isAdmobContentAd(nativeAd);
        boolean isGoogleAdmobAdInstall = INativeAdUtil.isAdmobAppinstallAd(nativeAd);
        boolean isFacebookAd = UniversalAdUtils.isFacebookAd(nativeAd.getAdTypeName());
        boolean isShowImage = false;
        boolean isShowMediaView = true;
        if (isGoogleAdmobAdContent || isGoogleAdmobAdInstall) {
            setGoogleMediaViewParams();
        } else {
            if (isFacebookAd) {
                isShowMediaView = false;
            } else {
                setImageViewLoading(nativeAd);
                isShowImage = true;
                isShowMediaView = false;
            }
        }
        setImgMediaViewShowOrHide(isShowImage, isShowMediaView);
    }

    /**
     * Every looked-up view is used without a null check, so the inflated layout must contain all
     * five ids.
     */
    private void updateView(View googleAdView, INativeAd nativeAd) {
        FBAdChoicesLayout fbAdChoicesLayout = googleAdView.findViewById(R.id.ad_choices_layout);
        TextView titleView = googleAdView.findViewById(R.id.ad_title);
        TextView desView = googleAdView.findViewById(R.id.ad_des);
        TextView installView = googleAdView.findViewById(R.id.ad_install);
        com.facebook.ads.MediaView fbMediaView = googleAdView.findViewById(R.id.fb_native_ad_media);

        // FB ad choice layout
        fbAdChoicesLayout.setNativeAd(nativeAd);

        // title
        String title = nativeAd.getAdTitle();
        // An empty title hides the title view. An empty body or call-to-action only keeps the
        // layout's default text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // desc
        String des = nativeAd.getAdBody();
        if (!TextUtils.isEmpty(des)) {
            desView.setText(des);
        }

        // bottom to install
        String callToAction = nativeAd.getAdCallToAction();
        if (!TextUtils.isEmpty(callToAction)) {
            installView.setText(callToAction);
        }

        // image
        if ( UniversalAdUtils.isFacebookAd(nativeAd.getAdTypeName()) ) {
            fbMediaView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // The same 1.9:1 height rule as setGoogleMediaViewParams, written directly into the
            // Facebook media view's params.
            int width = DimenUtils.getScreenWidth(mContext) - DimenUtils.dip2px(mContext, 50);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fbMediaView.getLayoutParams();
            if (params != null) {
                params.height = (int)(width / 1.9f);
            }
        } else {
            fbMediaView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        setAdmobMediaView(nativeAd);
    }

    @Override
    public View getView() {
        // Returns null until the first setAd.
        return mAdContainer;
    }

    @Override
    public void dispose() {

    }

    /**
     * Unregisters and untags the ad held in the container's tag, empties the container and drops
     * the media view reference. It has no effect on the container before any setAd.
     */
    public void revmoveAdView() {
        if (mAdContainer != null) {
            if (mAdContainer.getTag() instanceof INativeAd) {
                ((INativeAd) mAdContainer.getTag()).unregisterView();
                mAdContainer.setTag(null);
            }
            mAdContainer.removeAllViews();
        }
        if (gMediaView != null) {
            gMediaView = null;
        }
    }

}
