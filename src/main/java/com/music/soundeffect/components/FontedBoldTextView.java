/*
 * Bold text view: each constructor loads fonts/AvenirNextLTPro-Bold.otf from the app assets and
 * applies it. This covers views made in code and views inflated from XML.
 */
package com.music.soundeffect.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontedBoldTextView extends AppCompatTextView {
    public FontedBoldTextView(Context context) {
        super(context);
        // Typeface.createFromAsset builds a new Typeface for every view created.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-Bold.otf"));
    }
    public FontedBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-Bold.otf"));
    }

    public FontedBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-Bold.otf"));
    }
}
