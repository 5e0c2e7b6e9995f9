// Stand-in for ExoPlayer 2 (not served). A player is a renderer, so this one decodes nothing: prepare()
// opens the media (http URL or file path) on a worker thread and reports buffering, then ready, or an
// error when it cannot be read; stop() ends it. Listeners hear it on the main thread, as in ExoPlayer.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    /** Counts prepare and stop calls, so an open that finishes after a later call is dropped. */
    private int generation;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void prepare(final ExtractorMediaSource mediaSource) {
        final int prepared = ++generation;
        report(STATE_BUFFERING);
        new Thread(() -> {
            try (InputStream in = mediaSource.open()) {
                if (in.read() < 0) {
                    throw new IOException("empty media: " + mediaSource.uri);
                }
                mainHandler.post(() -> {
                    if (prepared == generation) {
                        report(STATE_READY);
                    }
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    if (prepared == generation) {
                        state = STATE_IDLE;
                        for (Player.EventListener listener : listeners) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        generation++;
        if (state != STATE_IDLE) {
            report(STATE_IDLE);
        }
    }

    private void report(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }
}
