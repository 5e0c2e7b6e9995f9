/*
 * Edit text that, in each constructor, loads fonts/AvenirNextLTPro-Demi.otf from the app assets
 * and sets it as the typeface. Views made in code and views inflated from XML get the same font.
 */
package com.music.soundeffect.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class FontedDemiBoldEditText extends AppCompatEditText {
    public FontedDemiBoldEditText(Context context) {
        super(context);
        // A new Typeface is built from the asset for every instance.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-Demi.otf"));
    }

    public FontedDemiBoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-Demi.otf"));
    }

    public FontedDemiBoldEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-Demi.otf"));
    }
}
