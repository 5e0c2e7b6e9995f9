// Stand-in for ExoPlayer 2 (not served): the player states and the listener that hears them.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Unlike ExoPlayer's Player, this stub declares only state constants and the listener, no player
 * methods.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        void onSeekProcessed();

        void onRepeatModeChanged(int repeatMode);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onPlayerError(ExoPlaybackException error);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPositionDiscontinuity(int reason);
    }
}
