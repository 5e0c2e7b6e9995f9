// Stand-in for ExoPlayer 2 (not served): the stand-in player has one track, so nothing is selected.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
