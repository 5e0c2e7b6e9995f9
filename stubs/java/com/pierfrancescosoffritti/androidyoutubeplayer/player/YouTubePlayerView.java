// Stand-in for android-youtube-player 8 (only 12.x, with another API, is served). A video player is a
// renderer, so this one shows no page: initialize() hands a player to onInitSuccess and its listeners get
// onReady; loadVideo() reports the id, buffering, then playing; pause() reports paused once. The length
// of a video is not known without its media, so it is reported as 0. Events arrive on the main thread.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;

import java.util.concurrent.CopyOnWriteArrayList;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlayerUIController playerUIController = new PlayerUIController();
    private final StandInPlayer player = new StandInPlayer();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents,
                           IFramePlayerOptions playerOptions) {
        mainHandler.post(() -> {
            initListener.onInitSuccess(player);
            for (YouTubePlayerListener listener : player.listeners) {
                listener.onReady();
            }
        });
    }

    private class StandInPlayer implements YouTubePlayer {
        final CopyOnWriteArrayList<YouTubePlayerListener> listeners = new CopyOnWriteArrayList<>();
        PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNSTARTED;

        @Override
        public void loadVideo(final String videoId, float startSeconds) {
            mainHandler.post(() -> {
                for (YouTubePlayerListener listener : listeners) {
                    listener.onVideoId(videoId);
                    listener.onVideoDuration(0f);
                }
                report(PlayerConstants.PlayerState.BUFFERING);
            });
            mainHandler.post(() -> report(PlayerConstants.PlayerState.PLAYING));
        }

        @Override
        public void pause() {
            if (state != PlayerConstants.PlayerState.PAUSED) {
                report(PlayerConstants.PlayerState.PAUSED);
            }
        }

        @Override
        public void seekTo(float time) {
        }

        @Override
        public void setVolume(int volumePercent) {
        }

        @Override
        public boolean addListener(YouTubePlayerListener listener) {
            return listeners.add(listener);
        }

        private void report(PlayerConstants.PlayerState newState) {
            state = newState;
            for (YouTubePlayerListener listener : listeners) {
                listener.onStateChange(newState);
            }
        }
    }
}
