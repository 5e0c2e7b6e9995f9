// Stand-in for ExoPlayer 2 (not served): track selections, never reported by the stand-in player.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
