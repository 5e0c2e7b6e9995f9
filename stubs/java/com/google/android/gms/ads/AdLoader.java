// Stand-in for Google Mobile Ads (not served): a native ad loader that never fills (see AdRequest).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener adListener;

    AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always false here, while the library's AdLoader reports true until a requested load
     * finishes.
     */
    public boolean isLoading() {
        return false;
    }

    public void loadAds(AdRequest request, int maxNumberOfAds) {
        AdRequest.reportNoFill(() -> adListener);
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
