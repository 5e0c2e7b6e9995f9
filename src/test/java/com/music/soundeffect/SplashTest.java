/*
 * Covers the splash screen. A language answer fills the preferences and starts MainActivity, and
 * isAllowed is stored false when the locale has no country. An unreachable backend shows retry and
 * the offline player, and fetches again only when retry is pressed. An empty answer is fetched
 * once more and then reported busy by toast. The offline player button starts another package's
 * activity by component name, or shows a snackbar when none is installed. The wait helper stores
 * the intent in a field because a lambda cannot assign a local.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.activities.splashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Harness {
    private Intent next;

    /**
     * Clears next, then polls until the splash has started something; the shadow's queue hands
     * each started intent out once, so a second call sees only later starts.
     */
    private Intent waitForNextActivity(splashScreen splash) {
        next = null;
        waitFor(() -> (next = shadowOf(splash).getNextStartedActivity()) != null);
        return next;
    }

    @Test
    public void languageAnswerIsStoredAndMainActivityStarts() {
        splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
        // The default test locale is English (United States), whose display name has a country, so
        // isAllowed becomes true.
        assertTrue("English (United States) has a country", prefs().getBoolean("isAllowed", false));
        assertEquals("mp3.muzik.player", prefs().getString("mp3player", null));
        assertEquals("2.0", prefs().getString("pBufferLength", null));
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "en")
    public void displayNameWithoutCountryIsNotAllowed() {
        // Stored as true first, so the test proves the splash overwrites it with false.
        prefs().edit().putBoolean("isAllowed", true).commit();
        waitForNextActivity(Robolectric.buildActivity(splashScreen.class).setup().get());
        assertFalse(prefs().getBoolean("isAllowed", true));
    }

    @Test
    public void unreachableBackendOffersRetryWhichTriesAgain() {
        // Points the backend at port 1 on loopback, where the first fetch cannot connect.
        System.setProperty("backend.url", "http://127.0.0.1:1/bk/");
        splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        View retry = splash.findViewById(R.id.retry_button);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.offline_player).getVisibility());
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);

        // With a network up, nothing fetches again until retry is pressed; two presses open one MainActivity.
        backend.useForApp();
        // Running the looper for 1.5 seconds with no press must start nothing.
        keepRunning(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        retry.performClick();
        retry.performClick();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
        // Both presses reach the backend, giving two language requests, yet the empty queue
        // afterwards shows only one MainActivity was started.
        waitFor(() -> backend.requests("language.php") == 2);
        keepRunning(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void emptyLanguageAnswerIsTriedAgainThenReportedBusy() {
        // An empty body with status 200 counts as a failed answer.
        backend.answer("language.php", 200, "");
        splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.offline_player).getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.serverbusyerror), ShadowToast.getTextOfLatestToast());
        // Two requests: the first fetch and exactly one retry before giving up.
        assertEquals(2, backend.requests("language.php"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlinePlayerStartsByComponentOrTellsItIsMissing() {
        System.setProperty("backend.url", "http://127.0.0.1:1/bk/");
        splashScreen splash = watchSnackbars(Robolectric.buildActivity(splashScreen.class).setup().get());
        // With activity checks off, the start is only recorded, so the intent's component can be
        // compared directly.
        splash.findViewById(R.id.offline_player).performClick();
        assertEquals(new ComponentName("mp3.muzik.player", "mp3.muzik.player.view.SplashScreen"),
                shadowOf(splash).getNextStartedActivity().getComponent());

        // Robolectric refuses activities that no installed package has, as a device does.
        shadowOf(app).checkActivities(true);
        // With checks on, starting a component no package provides fails, and the failure must
        // surface as the snackbar checked below.
        splash.findViewById(R.id.offline_player).performClick();
        waitFor(() -> !snackbars.isEmpty());
        assertTrue(snackbars.get(0).contains("dahili player yüklü değil"));
    }
}
