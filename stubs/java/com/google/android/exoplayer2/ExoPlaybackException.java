// Stand-in for ExoPlayer 2 (not served): the error a player reports when its media cannot be read.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
