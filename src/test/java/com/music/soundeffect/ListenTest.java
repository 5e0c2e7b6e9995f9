/*
 * Drives the listen buttons of rows 2 and 3 through the player bar and checks that starting one
 * row stops the other. It also checks that the row's stop button and the bar's close button each
 * hide the bar and bring back the row's play button. The last step runs a search that leaves fewer
 * rows than the playing row's position and checks that closing still hides the bar. The private
 * wait helper ties each check to the bar showing that exact row's title.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenTest extends Harness {
    /**
     * Polls until all three hold, so the wait ends only once the bar shows this row's song and not
     * a song left over from an earlier row.
     */
    private static void waitUntilPlaying(MainActivity main, DownloadViewHolder row) {
        waitFor(() -> main.playerView.getVisibility() == View.VISIBLE && row.mp3Stop.getVisibility() == View.VISIBLE
                && row.song.title.equals(main.playingSongName.getText().toString()));
    }

    @Test
    public void listenStreamsInThePlayerBarAndStopsResetTheRow() throws Exception {
        convertAhead("k3Lm9QpR2sT", "b7Nc2VxZ8aQ");
        MainActivity main = startMain(true);
        DownloadViewHolder first = row(main, 2);
        DownloadViewHolder second = row(main, 3);

        first.mp3Play.performClick();
        waitUntilPlaying(main, first);

        // Starting the second row must reset the first, so the first row's play button returns,
        // its stop button hides and its entry's playing flag is cleared.
        second.mp3Play.performClick();
        waitUntilPlaying(main, second);
        assertEquals(View.VISIBLE, first.mp3Play.getVisibility());
        assertEquals(View.INVISIBLE, first.mp3Stop.getVisibility());
        assertFalse(first.song.playing);

        // The asserts that follow run without waiting, so the click itself must hide the bar and
        // restore the play button.
        second.mp3Stop.performClick();
        assertEquals(View.GONE, main.playerView.getVisibility());
        assertEquals(View.VISIBLE, second.mp3Play.getVisibility());

        first.mp3Play.performClick();
        waitUntilPlaying(main, first);
        main.findViewById(R.id.close_tv).performClick();
        assertEquals(View.GONE, main.playerView.getVisibility());
        assertEquals(View.VISIBLE, first.mp3Play.getVisibility());
        assertFalse(first.song.playing);

        // A search for fewer rows than the playing one's position, then the close button.
        second.mp3Play.performClick();
        waitUntilPlaying(main, second);
        AutoCompleteTextView searchInput = main.findViewById(R.id.etSearch);
        searchInput.setText("gece");
        searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waiting for exactly two items makes sure the search result has replaced the list before
        // close is pressed; the playing row sat at index 3.
        waitFor(() -> main.adapter.items.size() == 2);
        main.findViewById(R.id.close_tv).performClick();
        assertEquals(View.GONE, main.playerView.getVisibility());
    }
}
