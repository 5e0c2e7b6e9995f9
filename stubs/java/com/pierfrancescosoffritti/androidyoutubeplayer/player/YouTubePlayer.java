// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served): the player calls.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {
    void loadVideo(String videoId, float startSeconds);

    void pause();

    void seekTo(float time);

    void setVolume(int volumePercent);

    boolean addListener(YouTubePlayerListener listener);
}
