// Stand-in for ExoPlayer 2 (not served): the stand-in player has one track, so nothing is selected.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {
    public static class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
