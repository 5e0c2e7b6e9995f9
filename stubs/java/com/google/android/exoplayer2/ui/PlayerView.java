// Stand-in for ExoPlayer 2 (not served): the player bar; its controls are the children its layout gives it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in player renders no picture, so the view has nothing to show from it. */
    public void setPlayer(SimpleExoPlayer player) {
    }
}
