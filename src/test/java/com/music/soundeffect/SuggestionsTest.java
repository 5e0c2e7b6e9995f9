/*
 * Robolectric tests of the search box's dropdown. They check the predefined lists from the
 * backend's listeler.js, that choosing one fills the result list, and that typed text fetches
 * title suggestions. An empty lists answer must leave the box without an adapter.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.music.soundeffect.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest extends Harness {
    @Test
    public void predefinedListsOpenAndTypingFetchesSuggestions() {
        MainActivity main = startMain(true);
        AutoCompleteTextView searchInput = main.findViewById(R.id.etSearch);
        waitFor(() -> searchInput.getAdapter() != null);
        searchInput.performClick();
        ListAdapter lists = searchInput.getAdapter();
        assertEquals(5, lists.getCount());
        // List names are shown indented by three spaces, so the match includes them.
        assertEquals("   Rock", lists.getItem(1));

        // Choosing "Rock" from the dropdown, as its row is tapped.
        searchInput.getOnItemClickListener().onItemClick(null, lists.getView(1, null, null), 1, 1);
        // The chosen list loads from the backend, so the test waits until five songs are in the
        // adapter and the result list is visible.
        waitFor(() -> main.adapter.items.size() == 5 && main.resultList.getVisibility() == View.VISIBLE);
        assertEquals("Kayıp Şehir", SongListTest.titles(main).get(0));

        searchInput.setText("ya");
        // Typing fetches suggestions, titles starting with the typed text; two catalogue titles
        // start with "ya".
        waitFor(() -> searchInput.getAdapter().getCount() == 2);
        assertEquals(List.of("Yaz Yağmuru", "Yağmurlu Cadde"),
                List.of(searchInput.getAdapter().getItem(0), searchInput.getAdapter().getItem(1)));
    }

    @Test
    public void emptyListsAnswerLeavesTheDropdownWithoutLists() {
        backend.answer("listeler.js", 200, "");
        MainActivity main = startMain(true);
        waitFor(() -> backend.requests("listeler.js") == 1);
        keepRunning(1000);
        AutoCompleteTextView searchInput = main.findViewById(R.id.etSearch);
        searchInput.performClick();
        // With no lists to offer, the box never gets an adapter, even after the click.
        assertNull(searchInput.getAdapter());
    }
}
