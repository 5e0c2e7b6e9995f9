// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served): the player events.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public interface YouTubePlayerListener {
    void onReady();

    void onStateChange(PlayerConstants.PlayerState state);

    void onVideoId(String videoId);

    void onVideoDuration(float duration);
}
