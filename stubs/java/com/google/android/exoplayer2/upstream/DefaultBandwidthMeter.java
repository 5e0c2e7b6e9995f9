// Stand-in for ExoPlayer 2 (not served): the stand-in player measures no bandwidth.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
