// Stand-in for Google Mobile Ads (not served): a banner that never fills (see AdRequest).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(() -> adListener);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
