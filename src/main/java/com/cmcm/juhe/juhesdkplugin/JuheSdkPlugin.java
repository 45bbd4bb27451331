/*
 * Bridges a Flutter method channel named juhe_sdk_plugin to an ad library on Android. registerWith
 * sets this class as the channel handler, registers a platform view factory for native ad views
 * and initializes the shared AdManager singleton with the host activity. onMethodCall dispatches
 * on the method name. Most calls take one string argument, either a placement id or JSON, and pass
 * it on to AdManager. Replies go back through the Flutter result, either directly or through
 * listener wrappers for loads. initJuheSDK runs application-level setup and then registers adapter
 * class names under short codes.
 */
package com.cmcm.juhe.juhesdkplugin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.adsdk.CMAdManager;
import com.cmcm.adsdk.CMAdManagerFactory;
import com.cmcm.juhe.juhesdkplugin.listener.InterstitialAdListenerResult;
import com.cmcm.juhe.juhesdkplugin.listener.NativeAdListenerResult;
import com.cmcm.juhe.juhesdkplugin.util.MccUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class JuheSdkPlugin implements MethodChannel.MethodCallHandler {
  /**
   * Host activity captured at registration; it is used only for showing and dismissing banner-form
   * native ads.
   */
  private Activity mActivity;
  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {

    // The activity is read once here and shared by the handler and AdManager, so later calls keep
    // using this same instance.
    final Activity activity = registrar.activity();

    final MethodChannel channel = new MethodChannel(registrar.messenger(), "juhe_sdk_plugin");

    channel.setMethodCallHandler(new JuheSdkPlugin(activity));

    final AdViewFactory adViewFactory = new AdViewFactory(registrar.messenger());

    // Platform views that Dart creates with the view type JuheNativeAdView are built by this
    // factory, which shares the channel's messenger.
    registrar.platformViewRegistry().registerViewFactory("JuheNativeAdView", adViewFactory);

    // AdManager is initialized here, before any channel call can arrive, so its application
    // context is ready when initJuheSDK runs.
    AdManager.INSTANCE.initManager(activity);
  }

  public JuheSdkPlugin(Activity activity) {
    mActivity = activity;
  }


  /**
   * Registers one adapter class name per short code on the factory from
   * CMAdManager.createFactory(); it is called only from initJuheSDK, after applicationInit.
   */
  private void buildJuheSDK() {
    CMAdManager.createFactory().addLoaderClass("ab", "com.cmcm.juhe.juhesdkplugin.adapter.AdmobNativeAdapter");
    CMAdManager.createFactory().addLoaderClass("abi", "com.cmcm.juhe.juhesdkplugin.adapter.AdmobInterstitialAdapter");

    CMAdManager.createFactory().addLoaderClass("fb", "com.cmcm.juhe.juhesdkplugin.adapter.FacebookNativeAdapter");
    CMAdManager.createFactory().addLoaderClass("bfb", "com.cmcm.juhe.juhesdkplugin.adapter.FacebookBannerAdapter");
    CMAdManager.createFactory().addLoaderClass("fbi", "com.cmcm.juhe.juhesdkplugin.adapter.FacebookInterstitialAdapter");

    CMAdManager.createFactory().addLoaderClass("mp", "com.cmcm.juhe.juhesdkplugin.adapter.MopubNativeAdapter");

    CMAdManager.createFactory().addLoaderClass("vk", "com.cmcm.juhe.juhesdkplugin.adapter.VKNativeAdapter");
    CMAdManager.createFactory().addLoaderClass("yh", "com.cmcm.juhe.juhesdkplugin.adapter.YahooNativeAdapter");
    CMAdManager.createFactory().addLoaderClass("cm", "com.cmcm.juhe.juhesdkplugin.adapter.PicksNativeAdapter");
    CMAdManager.createFactory().addLoaderClass("bm", "com.cmcm.juhe.juhesdkplugin.adapter.BatMobiNativeAdapter");
    CMAdManager.createFactory().addLoaderClass("bd", "com.cmcm.juhe.juhesdkplugin.adapter.BaiduNativeAdapter");
    CMAdManager.createFactory().addLoaderClass("mv", "com.cmcm.juhe.juhesdkplugin.adapter.MobvistaNativeAdapter");
    CMAdManager.createFactory().addLoaderClass("mpb", "com.cmcm.juhe.juhesdkplugin.adapter.MopubBannerAdapter");
    CMAdManager.createFactory().addLoaderClass("bmi", "com.cmcm.juhe.juhesdkplugin.adapter.BatmobiInterstitialAdapter");
    CMAdManager.createFactory().addLoaderClass("dio", "com.cmcm.juhe.juhesdkplugin.adapter.DisplayIoAdapter");
    CMAdManager.createFactory().addLoaderClass("alt", "com.cmcm.juhe.juhesdkplugin.adapter.AltamobNativeAdapter");
  }

  private void setDefaultConfig(String json) {
    CMAdManagerFactory.setDefaultConfig(json, false);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("initJuheSDK")) {
      String appKey = call.arguments.toString();
      // An empty key answers false and skips setup; any non-empty key answers true once
      // initJuheSDK returns, without reporting whether setup itself succeeded.
      if(!TextUtils.isEmpty(appKey)){
        initJuheSDK(appKey);
        result.success(true);
      }else {
        result.success(false);
      }
    } else if (call.method.equals("setSetBatMobiAPPID")) {
      //DO nothing
      result.success(null);
    }else if (call.method.equals("setDefaultConfig")) {
      // The config is passed on unchecked.
      setDefaultConfig(call.arguments.toString());
      result.success(null);
    } else if (call.method.equals("loadNativeAd")) {
      String posId = call.arguments.toString();
      if(!TextUtils.isEmpty(posId)){
        // The Flutter result is not answered here; it is wrapped in the listener, so the reply
        // comes from that listener.
        AdManager.INSTANCE.loadNativeAd(posId, new NativeAdListenerResult(result));
      }else {
        // Empty ids reply with the error code posId == null, the same code every id-based branch
        // uses.
        result.error("posId == null",  "", null);
      }
    } else if (call.method.equals("loadInterstitialAd")) {
      String posId = call.arguments.toString();
      if(!TextUtils.isEmpty(posId)){
        AdManager.INSTANCE.loadInterstitialAd(posId, new InterstitialAdListenerResult(result));
      }else {
        result.error("posId == null",  "", null);
      }
    } else if (call.method.equals("isNativeAdReady")) {
      String posId = call.arguments.toString();
      if(!TextUtils.isEmpty(posId)){
        result.success(AdManager.INSTANCE.isNativeAdReady(posId));
      }else {
        result.error("posId == null",  "", null);
      }
    } else if (call.method.equals("isInterstitialAdReady")) {
      String posId = call.arguments.toString();
      if(!TextUtils.isEmpty(posId)){
        result.success(AdManager.INSTANCE.isInterstitialAdReady(posId));
      }else {
        result.error("posId == null",  "", null);
      }
    } else if (call.method.equals("isNativeAdSupport")) {
      // Example: API 19 answers false; API 20 or higher answers true, except when the brand equals
      // huawei ignoring case and the API level is 24 or lower, which answers false.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
        if("huawei".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N){
          result.success(false);
        }else {
          result.success(true);
        }
      }else {
        result.success(false);
      }
    } else if (call.method.equals("showInterstitialAd")) {
      String posId = call.arguments.toString();
      if(!TextUtils.isEmpty(posId)){
        boolean showResult = AdManager.INSTANCE.showInterstitialAd(posId);
        result.success(showResult);
      }else {
        result.error("posId == null",  "", null);
      }
    }else if (call.method.equals("showNativeAdBannerForm")) {
      String json = call.arguments.toString();
      if(!TextUtils.isEmpty(json)){
        // The whole JSON string goes to AdManager together with the stored activity, and its
        // boolean answer is returned unchanged.
        result.success(AdManager.INSTANCE.showNativeAdBannerForm(mActivity,json));
      }else {
        result.error("json == null",  "", null);
      }
    }else if (call.method.equals("dismissNativeAdBannerForm")) {
      String posId = call.arguments.toString();
      if(!TextUtils.isEmpty(posId)){
        AdManager.INSTANCE.dismissNativeAdBannerForm(mActivity, posId);
        // Answers true whenever the id is non-empty; the outcome of the dismissal itself is not
        // reported.
        result.success(true);
      }else {
        result.error("posId == null",  "", null);
      }
    }else {
      // Unknown method names end here, and Flutter raises a MissingPluginException for the Dart
      // caller.
      result.notImplemented();
    }
  }

  private void initJuheSDK(String appKey) {
    // Takes the context that AdManager stored during registerWith, so initManager must have run
    // before this.
    Context context = AdManager.INSTANCE.getApplicationContext();

      CMAdManager.applicationInit(context, appKey,
            false, "999999",
            MccUtils.isEuropeUnionPhone(context), true);
      // Adapter names are registered after applicationInit; calling initJuheSDK again repeats both
      // steps.
      buildJuheSDK();

  }

}
