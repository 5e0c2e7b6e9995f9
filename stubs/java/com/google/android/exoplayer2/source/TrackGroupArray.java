// Stand-in for ExoPlayer 2 (not served): track groups, never reported by the stand-in player.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
