// Stand-in for ExoPlayer 2 (not served): the media timeline, never reported by the stand-in player.
package com.google.android.exoplayer2;

public class Timeline {
}
