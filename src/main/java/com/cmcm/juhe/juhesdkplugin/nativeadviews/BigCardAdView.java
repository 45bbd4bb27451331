/*
 * Builds a rounded big-card view for one native ad from the ad_big_card layout, picking the
 * wrapper by ad source. AdMob content and app-install ads have their layout nested inside the
 * matching Google native ad view, Facebook ads get a NativeAdLayout container, and any other
 * source gets a plain FrameLayout. setAd calls revmoveAdView first, then builds the view tree,
 * fills it through updateView and setAdmobMediaView, and registers the ad last. mAdContainer is
 * the shared state: getView returns it, and revmoveAdView reads the ad from its tag so it can
 * unregister that ad before the next one is shown.
 */
package com.cmcm.juhe.juhesdkplugin.nativeadviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.juhe.juhesdkplugin.JuheNativeAdView;
import com.cmcm.juhe.juhesdkplugin.R;
import com.cmcm.juhe.juhesdkplugin.util.DimenUtils;
import com.cmcm.juhe.juhesdkplugin.util.INativeAdUtil;
import com.cmcm.juhe.juhesdkplugin.util.UniversalAdUtils;
import com.cmcm.juhe.juhesdkplugin.widget.RoundFrameLayout;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class BigCardAdView extends JuheNativeAdView {
    /**
     * After setAd finishes, this holds the outer RoundFrameLayout, and its tag holds the current
     * ad. It is null before the first setAd.
     */
    private ViewGroup mAdContainer;
    private Context mContext;
    /**
     * The AdMob media view from the inflated layout. revmoveAdView sets it to null, and each setAd
     * replaces it.
     */
    private MediaView gMediaView;
    private ImageView imageView;
    /**
     * Shown for non-Facebook ads and hidden for Facebook ads by updateView.
     */
    private View loadingView;

    public BigCardAdView(Context context) {
        mContext = context;
    }

    @Override
    public void setAd(INativeAd nativeAd, boolean isBottomCard) {
        // This unregisters the previous ad and clears the wrapper left by a previous setAd. A fresh
        // container is then built, so views already handed out by getView are emptied and the new
        // ones are not attached anywhere.
        revmoveAdView();
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved. It is added to a wrapper below.
        View adLayout = inflater.inflate(R.layout.ad_big_card, null);
        gMediaView = adLayout.findViewById(R.id.boost_result_ad_mediaview);
        imageView = adLayout.findViewById(R.id.big_ad_image);
        loadingView = adLayout.findViewById(R.id.big_ad_loadingview);

        // This starts as the raw layout. The AdMob branches replace it with the Google wrapper
        // that contains the layout, so the rest of setAd always works on the outermost ad view.
        View googleAdView = adLayout;

        if ( INativeAdUtil.isAdmobContentAd(nativeAd) ) {
            NativeContentAdView nativeContentAdView = new NativeContentAdView(mContext);
            googleAdView = nativeContentAdView;
            setAdmobContentAdView(adLayout, nativeContentAdView);
            mAdContainer = new FrameLayout(mContext);
        } else if ( INativeAdUtil.isAdmobAppinstallAd(nativeAd) ) {
            NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(mContext);
            googleAdView = nativeAppInstallAdView;
            setAdmobInstallAdView(adLayout, nativeAppInstallAdView);
            mAdContainer = new FrameLayout(mContext);
        } else if ( INativeAdUtil.isFbAd(nativeAd) ) {
            // For Facebook ads only the container changes. googleAdView stays the inflated layout.
            mAdContainer = new NativeAdLayout(mContext);
        } else {
            mAdContainer = new FrameLayout(mContext);
        }

        // The resulting nesting is RoundFrameLayout, then the source-specific container, then
        // googleAdView, which for AdMob wraps the layout.
        RoundFrameLayout view = new RoundFrameLayout(mContext);
        view.addView(mAdContainer);

        mAdContainer.addView(googleAdView);
        // From here on, mAdContainer is the outer RoundFrameLayout, and that is what getView and
        // revmoveAdView operate on. Its tag is the ad, which revmoveAdView unregisters.
        mAdContainer = view;
        mAdContainer.setTag(nativeAd);

        // updateView finds children by id from googleAdView. findViewById searches descendants, so
        // this works whether or not the layout is wrapped.
        updateView(googleAdView, nativeAd);
        mAdContainer.setVisibility(View.VISIBLE);
        // Registration comes after the tree is built and the texts are filled.
        nativeAd.registerViewForInteraction(googleAdView);
    }

    /**
     * Tells the Google content ad view which children hold the media, body and call-to-action,
     * then nests the layout inside it. It reads gMediaView, so it must run after that field is
     * looked up. It returns without changes if either view is null.
     */
    private void setAdmobContentAdView(View adLayout, NativeContentAdView nativeContentAdView){
        if(nativeContentAdView == null || adLayout == null){
            return;
        }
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
     * Sizes the AdMob media view to a 1.9:1 shape based on the screen width minus 50dp. Example:
     * on a 1080px screen where dip2px returns 150, width is 930 and height is (int)(930 / 1.9) =
     * 489. The cast expects the media view's params to be FrameLayout params.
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
     * Loads the ad's cover image URL into imageView with Glide, keeping the source data in the
     * disk cache. Nothing is loaded when imageView is null.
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
     * Chooses which picture view is shown. AdMob ads keep the resized Google media view and hide
     * the image. Facebook ads hide both, leaving the Facebook media view that updateView set up.
     * Any other source loads the cover image into imageView and hides the Google media view.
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
     * Sets the ad-choices area, body and call-to-action, then switches between the Facebook media
     * view and the loading view. An empty body or call-to-action leaves the layout's own text in
     * place. All four looked-up views are used without null checks, so the layout must contain
     * them.
     */
    private void updateView(View googleAdView, INativeAd nativeAd) {
        FBAdChoicesLayout fbAdChoicesLayout = googleAdView.findViewById(R.id.ad_choices_layout);
        TextView desView = googleAdView.findViewById(R.id.ad_des);
        TextView installView = googleAdView.findViewById(R.id.ad_install);
        com.facebook.ads.MediaView fbMediaView = googleAdView.findViewById(R.id.fb_native_ad_media);

        // FB ad choice layout
        fbAdChoicesLayout.setNativeAd(nativeAd);

        // desc
        String des = nativeAd.getAdBody();
        if (!TextUtils.isEmpty( des ) ) {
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
            // Same 1.9:1 height as setGoogleMediaViewParams, applied by changing the Facebook
            // media view's existing params in place.
            int width = DimenUtils.getScreenWidth(mContext) - DimenUtils.dip2px(mContext, 50);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fbMediaView.getLayoutParams();
            if (params != null) {
                params.height = (int)(width / 1.9f);
            }
        } else {
            fbMediaView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
        // Runs after the Facebook visibility switch, so the image view and the Google media view
        // are set for the same ad source.
        setAdmobMediaView(nativeAd);
    }

    @Override
    public View getView() {
        // Returns null before the first setAd; otherwise returns the outer RoundFrameLayout.
        return mAdContainer;
    }

    @Override
    public void dispose() {

    }

    /**
     * Unregisters the ad stored in the container's tag and clears the tag, so a second call does
     * not unregister the same ad again, then empties the container. Before the first setAd the
     * container is null and only gMediaView is cleared.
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
