// Stand-in for ExoPlayer 2 (not served): carries the user agent that media requests send.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }
}
