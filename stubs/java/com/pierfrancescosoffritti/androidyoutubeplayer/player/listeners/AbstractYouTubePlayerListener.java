// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served): a listener that
// ignores every event until overridden.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(PlayerConstants.PlayerState state) {
    }

    @Override
    public void onVideoId(String videoId) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }
}
