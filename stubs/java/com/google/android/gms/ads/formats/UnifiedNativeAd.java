// Stand-in for Google Mobile Ads (not served): a native ad, of which the stand-in loads none.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
