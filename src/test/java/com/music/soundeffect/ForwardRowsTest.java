/*
 * Robolectric test of the two typed rows at the top of the list, a link row and an app row. Each
 * opens its link or the store page in place of the download controls. It also checks that
 * refreshing the list leaves out the app row once that package is installed.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForwardRowsTest extends Harness {
    @Test
    public void typedRowsOpenTheirLinkOrStorePageAndInstalledAppsAreLeftOut() {
        MainActivity main = startMain(true);
        DownloadViewHolder link = row(main, 0);
        DownloadViewHolder appRow = row(main, 1);
        // Typed rows hide the download card and show the forward button instead.
        assertEquals(View.GONE, link.downCard.getVisibility());
        assertEquals("SİTEYE GİT", ((android.widget.TextView) link.tvForward.findViewById(R.id.tv_ForwardText)).getText().toString());

        link.tvForward.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://backend.example/", opened.getDataString());
        appRow.tvForward.performClick();
        // The app row opens the store page of the player's package.
        assertEquals("market://details?id=mp3.muzik.player", shadowOf(main).getNextStartedActivity().getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "mp3.muzik.player";
        // Marks the player package as installed before the list is reloaded.
        shadowOf(app.getPackageManager()).installPackage(installed);
        main.onRefresh();
        // After the refresh, 26 items remain and the song moves up to position 1, where the app
        // row was.
        waitFor(() -> main.adapter.items.size() == 26 && main.resultList.getVisibility() == View.VISIBLE);
        assertEquals("Yaz Yağmuru", SongListTest.titles(main).get(1));
    }
}
