/*
 * Checks that tapping a row's image while its song streams in the player bar switches to the row's
 * embedded player. The row's entry becomes currentVideo, the bar hides, isPlaying clears and the
 * row's play button returns.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends Harness {
    @Test
    public void tappingTheImagePlaysThePreviewAndResetsTheEmbeddedPlayer() throws Exception {
        convertAhead("k3Lm9QpR2sT");
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 2);
        row.mp3Play.performClick();
        waitFor(() -> main.isPlaying && main.playerView.getVisibility() == View.VISIBLE);

        row.songImage.performClick();
        waitFor(() -> row.playerView.getVisibility() == View.VISIBLE);
        // assertSame demands the very entry object bound to the row, not an equal copy.
        assertSame(row.song, main.currentVideo);
        assertEquals(View.GONE, main.playerView.getVisibility());
        assertFalse(main.isPlaying);
        // The play button's return is waited for rather than asserted at once, since it may come
        // after the other changes.
        waitFor(() -> row.mp3Play.getVisibility() == View.VISIBLE);
    }
}
