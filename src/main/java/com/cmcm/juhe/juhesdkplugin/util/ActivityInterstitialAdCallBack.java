/*
 * Interstitial ad callback that also supplies an Activity through getActivity.
 */
package com.cmcm.juhe.juhesdkplugin.util;

import android.app.Activity;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;

/**
 * 插屏广告回调
 */
public interface ActivityInterstitialAdCallBack extends InterstitialAdCallBack
{
    Activity getActivity();
}
