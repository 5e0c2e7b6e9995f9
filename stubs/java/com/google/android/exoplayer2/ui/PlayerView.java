// Stand-in for ExoPlayer 2 (not served): the player bar; its controls are the children its layout gives it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
