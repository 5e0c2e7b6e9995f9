/*
 * Rebinds the on-screen holder at position 2 with hand-built entries and checks the views that
 * onBindViewHolder shows or hides for each combination of flags and paths. Each case follows
 * another on the same holder, so the asserts prove the drawing depends only on the bound entry and
 * not on what was bound before.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.models.VideoEntry;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RowStateTest extends Harness {
    /**
     * Set inside the test before bind is called; bind needs both fields.
     */
    private MainActivity main;
    private DownloadViewHolder row;

    /**
     * Replaces adapter item 2 and binds it straight into the same holder, so the asserts see the
     * result without waiting for a layout pass.
     */
    private VideoEntry bind(VideoEntry entry) {
        main.adapter.items.set(2, entry);
        main.adapter.onBindViewHolder(row, 2);
        return entry;
    }

    /**
     * Every field is fixed except type; "1" hides the download card, as checked below, while null
     * leaves it shown.
     */
    private static VideoEntry entry(String type) {
        return new VideoEntry("id", "Title", null, "03:20", "PT3M20S", 2, 0, "Channel", "https://link/", type, "GO", "", "");
    }

    @Test
    public void aRowIsRedrawnFromItsOwnEntryFlags() {
        main = startMain(true);
        row = row(main, 2);

        VideoEntry mp3InFlight = entry(null);
        mp3InFlight.downloading = true;
        mp3InFlight.isMp3 = true;
        // An mp3 download in flight hides only the mp3 button and shows the progress bar, while
        // the mp4 button stays visible.
        bind(mp3InFlight);
        assertEquals(View.INVISIBLE, row.mp3Layout.getVisibility());
        assertEquals(View.VISIBLE, row.downloadingBar.getVisibility());
        assertEquals(View.VISIBLE, row.mp4Layout.getVisibility());

        VideoEntry mp4Converting = entry(null);
        mp4Converting.downloading = true;
        mp4Converting.isMp4 = true;
        mp4Converting.converting = true;
        mp4Converting.convertPercent = 42;
        // A converting mp4 shows its percentage in place of the bar: convertPercent 42 is drawn as
        // "%42", and the mp3 button stays visible.
        bind(mp4Converting);
        assertEquals(View.VISIBLE, row.mp3Layout.getVisibility());
        assertEquals(View.INVISIBLE, row.downloadingBar.getVisibility());
        assertEquals(View.VISIBLE, row.mp4Percent.getVisibility());
        assertEquals("%42", row.mp4Percent.getText().toString());

        VideoEntry listenConverting = entry(null);
        listenConverting.playing = true;
        listenConverting.converting = true;
        // While a listen is converting, its percentage shows and stop stays hidden; once
        // converting is false, stop replaces play.
        bind(listenConverting);
        assertEquals(View.VISIBLE, row.listenPercent.getVisibility());
        assertEquals(View.INVISIBLE, row.mp3Stop.getVisibility());
        listenConverting.converting = false;
        bind(listenConverting);
        assertEquals(View.VISIBLE, row.mp3Stop.getVisibility());
        assertEquals(View.INVISIBLE, row.mp3Play.getVisibility());

        bind(entry("1"));
        assertEquals(View.GONE, row.downCard.getVisibility());

        VideoEntry saved = entry(null);
        saved.mp3Path = "/music/Title.mp3";
        saved.mp4Path = "/movies/Title.mp4";
        // With both paths set, the card shows both downloaded-play layouts, hides lnForward and,
        // as the entry is not playing, shows play rather than stop.
        bind(saved);
        assertEquals(View.VISIBLE, row.downCard.getVisibility());
        assertEquals(View.GONE, row.lnForward.getVisibility());
        assertEquals(View.VISIBLE, row.downloadedPlayMp3Layout.getVisibility());
        assertEquals(View.VISIBLE, row.downloadedPlayMp4Layout.getVisibility());
        assertEquals(View.VISIBLE, row.mp3Play.getVisibility());
        assertEquals(View.INVISIBLE, row.mp3Stop.getVisibility());

        // A plain entry bound right after the saved one must hide both downloaded layouts again,
        // proving nothing is carried over.
        bind(entry(null));
        assertEquals(View.VISIBLE, row.mp3Layout.getVisibility());
        assertEquals(View.GONE, row.downloadedPlayMp3Layout.getVisibility());
        assertEquals(View.GONE, row.downloadedPlayMp4Layout.getVisibility());
    }
}
