// Stand-in for Google Mobile Ads' old native ad formats (an ad service, not rebuilt).
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
