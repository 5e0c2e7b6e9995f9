/*
 * Robolectric tests for the main screen's banner and analytics hit, the multi-row radio group, the
 * asset fonts of the custom text views, and the list's fling speed. The tests that need
 * MainActivity start it through the harness with the external player allowed.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.components.FontedBoldTextView;
import com.music.soundeffect.components.FontedDemiBoldEditText;
import com.music.soundeffect.components.MultiRowsRadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsAndComponentsTest extends Harness {
    @Test
    public void bannerHidesWithoutAnAdAndTheScreenHitReachesTheTracker() {
        MainActivity main = startMain(true);
        // With no ad loaded, the banner must stay collapsed instead of leaving empty space.
        assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
        // The first hit the tracker recorded must be a screen view that carries the custom
        // dimension value shown.
        Map<String, String> hit = ((App) app).getTracker().hits.get(0);
        assertEquals("screenview", hit.get("&t"));
        assertEquals("Kullanici", hit.get("&cd"));
    }

    @Test
    public void radioGroupKeepsOneButtonCheckedAcrossRows() {
        MultiRowsRadioGroup group = new MultiRowsRadioGroup(app);
        RadioButton[] buttons = new RadioButton[4];
        // Builds two rows of two buttons. Each row is its own LinearLayout, so the group must find
        // buttons nested one level down.
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(app);
            for (int i = 0; i < 2; i++) {
                buttons[row * 2 + i] = new RadioButton(app);
                line.addView(buttons[row * 2 + i]);
            }
            group.addView(line);
        }
        buttons[0].setChecked(true);
        // Checking a button in the second row must uncheck the one in the first row, and the
        // group's checked id must follow the new button.
        buttons[3].setChecked(true);
        assertFalse(buttons[0].isChecked());
        assertTrue(buttons[3].isChecked());
        assertEquals(buttons[3].getId(), group.getCheckedRadioButtonId());
    }

    @Test
    public void fontedViewsUseTheirAssetFonts() {
        // Robolectric's shadow font description reports the asset path that the typeface was
        // created from.
        assertEquals("fonts/AvenirNextLTPro-Bold.otf",
                shadowOf(new FontedBoldTextView(app).getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/AvenirNextLTPro-Demi.otf",
                shadowOf(new FontedDemiBoldEditText(app).getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void listFlingsFasterVerticallyOnly() {
        MainActivity main = startMain(true);
        int[] seen = new int[2];
        main.resultList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                seen[0] = velocityX;
                seen[1] = velocityY;
                // Returning true consumes the fling, so the test sees only the velocities the list
                // passes on.
                return true;
            }
        });
        // The list scales vertical velocity by 1.2: a fling of 1000 arrives as 1200, and the
        // horizontal 0 stays 0.
        main.resultList.fling(0, 1000);
        assertEquals(0, seen[0]);
        assertEquals(1200, seen[1]);
    }
}
