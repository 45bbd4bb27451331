/*
 * Builds a banner native ad view from the ad_banner layout, showing an icon, title, body and
 * call-to-action. AdMob content and app-install ads are nested inside the matching Google native
 * ad view. setAd unregisters the prior ad, loads the icon with Glide or hides the image when there
 * is no icon URL, registers the ad, attaches it to a fresh FrameLayout tagged with the ad, and
 * fills texts through updateView. It finally clears the ad_root click listener for sources other
 * than "bm" and AdMob.
 */
package com.cmcm.juhe.juhesdkplugin.nativeadviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.juhe.juhesdkplugin.JuheNativeAdView;
import com.cmcm.juhe.juhesdkplugin.R;
import com.cmcm.juhe.juhesdkplugin.util.INativeAdUtil;
import com.cmcm.juhe.juhesdkplugin.util.UniversalAdUtils;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class SmallImageBannerAdView extends JuheNativeAdView {
    private FrameLayout mAdContainer;
    private Context mContext;
    /**
     * The image view that shows the ad's icon.
     */
    private ImageView imageView;

    public SmallImageBannerAdView(Context context) {
        mContext = context;
    }

    @Override
    public void setAd(INativeAd nativeAd, boolean isBottomCard) {
        // The previous ad, if any, is unregistered before its container is replaced.
        revmoveAdView();
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new container is made on each call, and its tag holds the current ad.
        mAdContainer = new FrameLayout(mContext);
        View adLayout = inflater.inflate(R.layout.ad_banner, null);
        imageView = adLayout.findViewById(R.id.big_ad_image);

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

        // image
        String imgUrl = nativeAd.getAdIconUrl();
        // The icon URL, not the cover image, is used. Without it the image view is removed from
        // the layout.
        if (!TextUtils.isEmpty(imgUrl)) {
             Glide.with(mContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        nativeAd.registerViewForInteraction(googleAdView);

        mAdContainer.addView(googleAdView);
        mAdContainer.setTag(nativeAd);
        updateView(googleAdView, nativeAd);

        if (!"bm".equals(nativeAd.getAdTypeName()) && !UniversalAdUtils.isAdMobAd(nativeAd.getAdTypeName())) {
            googleAdView.findViewById(R.id.ad_root).setOnClickListener(null);
        }
        mAdContainer.setVisibility(View.VISIBLE);
    }

    private void setAdmobContentAdView(View adLayout, NativeContentAdView nativeContentAdView){
        if(nativeContentAdView == null || adLayout == null){
            return;
        }
        // The content ad's image view is big_ad_image, the same view Glide fills from the icon
        // URL.
        nativeContentAdView.setImageView(adLayout.findViewById(R.id.big_ad_image));
        nativeContentAdView.setBodyView(adLayout.findViewById(R.id.ad_des));
        nativeContentAdView.setCallToActionView(adLayout.findViewById(R.id.ad_install));
        nativeContentAdView.addView(adLayout);
    }

    private void setAdmobInstallAdView(View adLayout, NativeAppInstallAdView nativeAppInstallAd){
        if(nativeAppInstallAd == null || adLayout == null){
            return;
        }
        nativeAppInstallAd.setHeadlineView(adLayout.findViewById(R.id.ad_title));
        nativeAppInstallAd.setBodyView(adLayout.findViewById(R.id.ad_des));
        nativeAppInstallAd.setCallToActionView(adLayout.findViewById(R.id.ad_install));
        nativeAppInstallAd.addView(adLayout);
    }

    /**
     * Facebook ads get the ad-choices badge. Other sources have the Facebook media view hidden,
     * while the badge layout keeps its XML visibility. An empty title hides the title view. An
     * empty body or call-to-action keeps the layout text.
     */
    private void updateView(View googleAdView, INativeAd nativeAd) {
        TextView titleView = googleAdView.findViewById(R.id.ad_title);
        TextView desView = googleAdView.findViewById(R.id.ad_des);
        TextView installView = googleAdView.findViewById(R.id.ad_install);

        if ( UniversalAdUtils.isFacebookAd(nativeAd.getAdTypeName()) ) {
            FBAdChoicesLayout fbAdChoicesLayout = googleAdView.findViewById(R.id.ad_choices_layout);

            // FB ad choice layout
            fbAdChoicesLayout.setNativeAd(nativeAd);
            fbAdChoicesLayout.setVisibility(View.VISIBLE);
        } else {
            // The layout must contain fb_native_ad_media, or this throws for every non-Facebook
            // ad.
            googleAdView.findViewById(R.id.fb_native_ad_media).setVisibility(View.GONE);
        }

        // title
        String title = nativeAd.getAdTitle();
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
    }

    @Override
    public View getView() {
        return mAdContainer;
    }

    @Override
    public void dispose() {

    }

    /**
     * Unregisters the tagged ad, clears the tag and empties the container. Before the first setAd
     * this does nothing.
     */
    public void revmoveAdView() {
        if (mAdContainer != null) {
            if (mAdContainer.getTag() instanceof INativeAd) {
                ((INativeAd) mAdContainer.getTag()).unregisterView();
                mAdContainer.setTag(null);
            }
            mAdContainer.removeAllViews();
        }
    }
}
