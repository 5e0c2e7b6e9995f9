// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served): the stand-in player
// draws no controls, so these choices change nothing.
package com.pierfrancescosoffritti.androidyoutubeplayer.ui;

public class PlayerUIController {
    public void showSeekBar(boolean show) {
    }

    public void showVideoTitle(boolean show) {
    }

    public void showYouTubeButton(boolean show) {
    }

    public void showFullscreenButton(boolean show) {
    }

    public void showDuration(boolean show) {
    }

    public void showBufferingProgress(boolean show) {
    }
}
