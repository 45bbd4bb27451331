/*
 * Enum singleton that coordinates CM ad loading and display for the plugin. Each native load
 * builds a fresh NativeAdManager whose listener proxy receives mNativeAdMap, keyed by posId.
 * getNativeAd takes a cached ad out, so each cached native ad is handed out at most once.
 * Interstitial managers are cached per posId and reused for loading, ready checks and showing.
 * initManager must run first, because every manager is built with mApplicationContext. Banners
 * place a native ad view in the activity content under a view id derived from the posId, so
 * showing again replaces the banner and dismissing removes it.
 */
package com.cmcm.juhe.juhesdkplugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewManager;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.adsdk.interstitial.InterstitialAdManager;
import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.baseapi.ads.INativeAd;
import com.cmcm.juhe.juhesdkplugin.listener.NativeAdListenerProvideDataProxy;
import com.cmcm.juhe.juhesdkplugin.nativeadviews.BigCardAdView;
import com.cmcm.juhe.juhesdkplugin.nativeadviews.ResultAdView;
import com.cmcm.juhe.juhesdkplugin.nativeadviews.SmallImageBannerAdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * CM AD 管理
 */
public enum AdManager {

    INSTANCE;
    /**
     * Entries are only ever added, so each posId keeps one interstitial manager, with its loaded
     * state, for the life of the process.
     */
    private Map<String, InterstitialAdManager> mInterstitialAdManagerMap = new HashMap<>();
    /**
     * The listener proxy built in loadNativeAd receives this map; getNativeAd removes entries from
     * it.
     */
    private Map<String, INativeAd> mNativeAdMap = new HashMap<>();
    private Context mApplicationContext;

    /**
     * 初始化 AD 管理器
     */
    public void initManager(final Activity activity) {
        // Only the application context is kept, so this singleton holds no reference to the
        // activity itself.
        mApplicationContext = activity.getApplicationContext();
    }

    /**
     * 获取 Application 的 Context 对象
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * 获取插屏管理对象
     */
    private InterstitialAdManager getInterstitialAdManager(String posId) {
        InterstitialAdManager interstitialAdManager;
        // The first use of a posId creates and caches a manager. Later calls with the same posId
        // get that same instance.
        if (!mInterstitialAdManagerMap.containsKey(posId)) {
            interstitialAdManager = new InterstitialAdManager(mApplicationContext, posId);
            mInterstitialAdManagerMap.put(posId, interstitialAdManager);
        } else {
            interstitialAdManager = mInterstitialAdManagerMap.get(posId);
        }
        return interstitialAdManager;
    }

    /**
     * 加载原生广告
     * 
     * @param posId 广告 posId
     */
    public void loadNativeAd(String posId, INativeAdListListener iNativeAdListListener) {
        // A new NativeAdManager is built on every load, and the proxy is handed both the map and
        // this manager.
        NativeAdManager nativeAdManager = new NativeAdManager(mApplicationContext, posId);
        nativeAdManager.setNativeAdListener(
                new NativeAdListenerProvideDataProxy(iNativeAdListListener, posId, mNativeAdMap, nativeAdManager));
        nativeAdManager.loadAd();
    }

    /**
     * 加载插屏对象
     * 
     * @param posId 插屏广告 posId
     */
    public void loadInterstitialAd(String posId, InterstitialAdCallBack interstitialAdCallBack) {
        InterstitialAdManager interstitialAdManager = getInterstitialAdManager(posId);
        // The callback is set before loadAd so the load result reaches it. A second load for the
        // same posId replaces the earlier callback on the shared manager.
        interstitialAdManager.setInterstitialCallBack(interstitialAdCallBack);
        interstitialAdManager.loadAd();
    }

    /**
     * 获得 Native Ad View 实例对象
     *
     * @param posId 广告 PosId
     * @return Native Ad View 实例对象
     */
    public JuheNativeAdView getNativeAdView(Context context, String posId) {
        INativeAd nativeAd = getNativeAd(posId);
        if (nativeAd != null) {
            // By this point the ad has been removed from the map, so the returned view owns it.
            // The layout class is chosen by posId.
            JuheNativeAdView nativeAdView = creatNativeAdView(context, posId);
            nativeAdView.setAd(nativeAd, false);
            return nativeAdView;
        }
        return null;
    }

    /**
     * 获得广告是否准备就绪
     *
     * @param posId 广告 PosId
     * @return 是否准备就绪
     */
    public boolean isNativeAdReady(String posId) {
        INativeAd nativeAd = mNativeAdMap.get(posId);
        // Unlike getNativeAd, this check leaves the ad in the map.
        return nativeAd != null && !nativeAd.hasExpired();
    }

    /**
     * 获得插屏广告是否准备就绪
     * 
     * @param posId 广告 PosId
     * @return 是否准备就绪
     */
    public boolean isInterstitialAdReady(String posId) {
        InterstitialAdManager interstitialAdManager = mInterstitialAdManagerMap.get(posId);
        return interstitialAdManager != null && interstitialAdManager.isReady();
    }

    /**
     * 从 INativeAd Map 中取出对应的 INativeAd 对象， 取出后同时删除掉引用
     * 
     * @param posId 广告位
     */
    public INativeAd getNativeAd(String posId) {
        INativeAd nativeAd = mNativeAdMap.get(posId);
        // An expired ad stays in the map and null is returned. A valid ad is removed, so a second
        // call for the same posId returns null.
        return nativeAd != null && !nativeAd.hasExpired() ? mNativeAdMap.remove(posId) : null;
    }

    /***
     * 创建原生广告页面
     */
    private JuheNativeAdView creatNativeAdView(final Context context, String posId) {
        JuheNativeAdView nativeAdView;
        // posIds 3447101 and 3466101 get a big card, 3447104 and 3466104 a small image banner, and
        // every other posId a result view.
        if ("3447101".equals(posId) || "3466101".equals(posId)) {
            // 大卡广告
            nativeAdView = new BigCardAdView(context);
        } else if ("3447104".equals(posId) || "3466104".equals(posId)) {
            // banner ad
            nativeAdView = new SmallImageBannerAdView(context);
        } else {
            // 结果 ad
            nativeAdView = new ResultAdView(context);
        }
        return nativeAdView;
    }

    /**
     * 拉起广告
     * 
     * @param posId 插屏 PosId
     */
    public boolean showInterstitialAd(String posId) {
        InterstitialAdManager interstitialAdManager = mInterstitialAdManagerMap.get(posId);
        if (interstitialAdManager != null && interstitialAdManager.isReady()) {
            interstitialAdManager.showAd();
            return true;
        }
        return false;
    }

    /**
     * 显示或者拉起原生广告，显示成功返回 true， 并且将广告从缓存 Map 中移除
     * 
     * @param activity 上下文
     * @param jsonStr 广告参数
     * @return 是否成功
     */
    public boolean showNativeAdBannerForm(Activity activity, String jsonStr) {
        try {
            BannerNativeAdParams bannerNativeAdParams = BannerNativeAdParams.createFromJson(jsonStr);
            JuheNativeAdView nativeAdView = getNativeAdView(activity, bannerNativeAdParams.getPosId());
            // 对应 PosId 的 Native Ad 正常获取，则展示，并从缓存 Map 移除
            if (nativeAdView == null) {
                return false;
            } else {
                int id = bannerNativeAdParams.getId();
                // 移除历史的对应 id 的 view
                removeViewById(activity, id);
                View view = nativeAdView.getView();
                view.setId(id);
                // addContentView places the banner over the existing layout, using the FrameLayout
                // params built from the JSON.
                activity.addContentView(view, bannerNativeAdParams.getLayoutParams());
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭原生广告，移除对应 id 的 view
     * 
     * @param activity 上下文
     * @param posId 原生广告 Pos Id
     */
    public void dismissNativeAdBannerForm(Activity activity, String posId) {
        // Uses the same posId-to-id mapping as showNativeAdBannerForm, so it finds the view that
        // method added.
        int id = BannerNativeAdParams.obtainIdFromPosId(posId);
        removeViewById(activity, id);
    }

    /**
     * 移除历史的对应 id 的 view
     * 
     * @param activity 上下文
     * @param id View id
     */
    private void removeViewById(Activity activity, int id) {
        View lastView = activity.findViewById(id);
        // When no view has the id, nothing happens. Otherwise the parent is cast to ViewManager to
        // detach the view.
        if (lastView != null) {
            ((ViewManager) lastView.getParent()).removeView(lastView);
        }
    }
}
