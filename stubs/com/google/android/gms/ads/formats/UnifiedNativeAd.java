// Stand-in for the Google Mobile Ads SDK: there is no ad server here, so no ad ever loads.
package com.google.android.gms.ads.formats;

/** A loaded native ad; with no ad server, none is ever made. */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
