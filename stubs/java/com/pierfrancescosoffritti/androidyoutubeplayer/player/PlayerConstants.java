// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served): the player states.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public class PlayerConstants {
    public enum PlayerState {
        UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
    }
}
