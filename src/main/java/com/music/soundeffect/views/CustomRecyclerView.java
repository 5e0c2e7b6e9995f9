/*
 * RecyclerView that multiplies the vertical fling velocity by flingFactor before the normal fling
 * handling runs, while horizontal velocity passes through unchanged.
 */
package com.music.soundeffect.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    float flingFactor = 1.2f;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The scaled value is cast to int, which truncates toward zero: 1000 becomes 1200, and
        // -1001 (which gives -1201.2) becomes -1201.
        return super.fling(velocityX, (int) (velocityY * flingFactor));
    }
}
