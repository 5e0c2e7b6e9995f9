// Stand-in for Google Mobile Ads (not served). An ad service is not rebuilt: no ad ever fills, and every
// load ends on the main thread in onAdFailedToLoad(ERROR_CODE_NO_FILL), as a real load with no fill does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Reports no fill to the listener that is set when the answer arrives, as loads answer later. */
    static void reportNoFill(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
