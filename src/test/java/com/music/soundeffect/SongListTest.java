/*
 * Covers the song list in both modes. Not-allowed mode hides search, shows 25 fixed songs and
 * reloads them on pull-to-refresh, fetching an unreadable answer one more time and then stopping.
 * Allowed mode shows 27 default entries and searches from the keyboard or the button. It loads a
 * next page when scrolled to the end, can retry that page after a failure, shows an error view
 * when nothing is found and returns to the default list from the title button.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.models.VideoEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongListTest extends Harness {
    /**
     * Returns the titles in adapter order; the items are held as Object, so each one is cast to
     * VideoEntry.
     */
    static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (Object item : main.adapter.items) {
            titles.add(((VideoEntry) item).title);
        }
        return titles;
    }

    @Test
    public void notAllowedModeShowsFixedListAndPullToRefreshReloadsIt() {
        MainActivity main = startMain(false);
        assertEquals(View.GONE, main.findViewById(R.id.search_layout).getVisibility());
        assertEquals(25, main.adapter.items.size());
        VideoEntry first = (VideoEntry) main.adapter.items.get(0);
        assertEquals("Yaz Yağmuru", first.title);
        assertEquals("03:20", first.duration);
        // In this mode videoId holds the file URL of the song.
        assertTrue(first.videoId.endsWith("/files/k3Lm9QpR2sT.mp3"));

        // Removing the first song from the served data must leave 24 rows after refresh, with the
        // former second song first, which shows the refresh fetches the list again.
        backend.data.getAsJsonArray("songs").remove(0);
        main.onRefresh();
        waitFor(() -> main.adapter.items.size() == 24);
        assertEquals("Gece Yolculuğu", titles(main).get(0));

        // An unreadable list is fetched once more, then left to the next refresh.
        backend.answer("songs/songs.js", 200, "<html>");
        main.onRefresh();
        // Four requests in all: the first load, the earlier refresh, and for this refresh one read
        // plus one more fetch after the unreadable answer.
        waitFor(() -> backend.requests("songs/songs.js") == 4 && snackbars.contains(main.getString(R.string.errorunkown)));
        // After a further second the count must still be 4, so no automatic retry keeps going.
        keepRunning(1000);
        assertEquals(4, backend.requests("songs/songs.js"));
    }

    @Test
    public void allowedModeSearchesPagesAndReturnsToDefaultList() {
        MainActivity main = startMain(true);
        assertEquals(27, main.adapter.items.size());
        AutoCompleteTextView searchInput = main.findViewById(R.id.etSearch);

        searchInput.setText("gece");
        searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The keyboard's done action starts a search just as the button does; "gece" yields two
        // titles, in server order.
        waitFor(() -> main.adapter.items.size() == 2 && main.resultList.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Gece Yolculuğu", "Gece Kulübü"), titles(main));

        searchInput.setText("müzik dünyası");
        main.findViewById(R.id.btSearch).performClick();
        // A search's first page holds 10 results.
        waitFor(() -> main.adapter.items.size() == 10 && main.resultList.getVisibility() == View.VISIBLE);
        // A failed next page can be asked for again.
        backend.answer("search.php", 500, "error");
        // Reaching the last row, index 9, asks for the next page; the failure must show the
        // literal snackbar text and hide the loading spinner.
        main.resultList.scrollToPosition(9);
        waitFor(() -> snackbars.contains("Sunucularımızda geçici bir problem var. 5 dakika sonra tekrar deneyiniz."));
        assertEquals(View.GONE, main.findViewById(R.id.loading_progress).getVisibility());
        backend.stopAnswering("search.php");
        // Scrolling back to the top and waiting until row 0 is laid out makes the next scroll to
        // index 9 a fresh reach of the end, which asks for the page again.
        main.resultList.scrollToPosition(0);
        waitFor(() -> main.resultList.findViewHolderForAdapterPosition(0) != null);
        main.resultList.scrollToPosition(9);
        // The second page adds 5 rows, 10 + 5 = 15, ending with "Son Dans".
        waitFor(() -> main.adapter.items.size() == 15);
        assertEquals("Son Dans", titles(main).get(14));

        searchInput.setText("zzzz");
        main.findViewById(R.id.btSearch).performClick();
        waitFor(() -> main.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);

        // The title button restores the 27 default entries and empties the search field.
        main.findViewById(R.id.titlebutton).performClick();
        waitFor(() -> main.adapter.items.size() == 27 && main.resultList.getVisibility() == View.VISIBLE);
        assertEquals("", searchInput.getText().toString());
    }
}
