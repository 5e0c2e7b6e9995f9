// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served): records the video id
// and duration that the player reports.
package com.pierfrancescosoffritti.androidyoutubeplayer.utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

public class YouTubePlayerTracker extends AbstractYouTubePlayerListener {
    private String videoId;
    private float videoDuration;

    @Override
    public void onVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onVideoDuration(float duration) {
        videoDuration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public float getVideoDuration() {
        return videoDuration;
    }
}
