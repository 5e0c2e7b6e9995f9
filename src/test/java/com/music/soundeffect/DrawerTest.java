/*
 * Robolectric tests of the navigation drawer. The home icon starts opening the drawer. The rate,
 * share, contact and privacy items start their intents. The save item asks for storage permission,
 * then moves MP3 and MP4 files from the top of Music and Movies into the app's folders and shows a
 * progress dialog.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.music.soundeffect.activities.Contact;
import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.activities.PrivacyActivity;
import com.music.soundeffect.views.SaveProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends Harness {
    private MainActivity main;

    /**
     * Calls the selection handler directly with the menu's real item, and returns the intent it
     * started, or null if none.
     */
    private Intent choose(int itemId) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(itemId));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeIconOpensTheDrawerAndItsItemsStartTheirScreens() {
        main = startMain(true);
        // The drawer starts sliding open; its animation does not advance under Robolectric.
        List<Integer> drawerStates = new ArrayList<>();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Exactly one state change, to settling, shows the drawer began to open.
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), drawerStates);

        assertEquals("market://details?id=com.music.soundeffect", choose(R.id.nav_rateus).getDataString());
        Intent share = choose(R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the store id of the app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.music.soundeffect"));
        assertEquals(Contact.class.getName(), choose(R.id.nav_contact).getComponent().getClassName());
        Intent privacy = choose(R.id.nav_privacy);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Builds the privacy screen from the very intent the drawer made, to check it shows the
        // policy text.
        PrivacyActivity privacyActivity = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertEquals(main.getString(R.string.privacy_text),
                ((TextView) privacyActivity.findViewById(R.id.privacy_text)).getText().toString());
    }

    @Test
    public void saveMusicsAsksForStorageThenMovesLooseFilesIntoTheAppFolders() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        music.mkdirs();
        movies.mkdirs();
        // Loose files placed at the top of the public folders, outside the app's own folders.
        assertTrue(new File(music, "old song.mp3").createNewFile());
        assertTrue(new File(movies, "old video.mp4").createNewFile());
        main = startMain(true);
        // The save item is visible here, before any files have been moved.
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_save_musics).isVisible());

        choose(R.id.nav_save_musics);
        // Nothing is moved until the permission dialog is accepted and the request is granted.
        answerPermissionDialog(main);

        assertTrue(new File(music, main.getString(R.string.klasormuzikler) + "/old song.mp3").exists());
        assertTrue(new File(movies, main.getString(R.string.klasorvideolar) + "/old video.mp4").exists());
        // The files are moved, not copied: the originals are gone.
        assertFalse(new File(music, "old song.mp3").exists());
        SaveProgressDialog progress = (SaveProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, progress.okButtonLayout.getVisibility());
        // The OK button stays hidden at first and shows once at most 12 seconds of main-looper
        // time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, progress.okButtonLayout.getVisibility());
        progress.collectReward.performClick();
        assertFalse(progress.isShowing());
    }
}
