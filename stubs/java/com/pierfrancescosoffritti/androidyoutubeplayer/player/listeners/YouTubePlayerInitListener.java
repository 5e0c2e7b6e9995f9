// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served): hands out the player.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
