package com.music.soundeffect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the host does for the app (URL settings, Picasso's provider), and waiting for its threads. */
public abstract class Harness {
    protected BackendServer backend;
    protected GreenMail mail;
    protected Application app;

    @Before
    public void startBackend() throws IOException {
        // A loopback SMTP server, where the backend's mail settings point.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        backend = new BackendServer(mail.getSmtp().getPort()).start();
        JsonObject mailSettings = backend.data.getAsJsonObject("iletisim");
        mail.setUser(mailSettings.get("sender").getAsString(), mailSettings.get("senderpass").getAsString());
        backend.useForApp();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The app's statics outlive an activity, as in one process; each test starts a fresh one.
        MainActivity.lastQuery = "";
        MainActivity.lastPostUrl = "";
        MainActivity.isNewSearch = false;
        MainActivity.isExternalPlayerAllowed = true;
        MainActivity.currentItemView = null;
        MainActivity.currentPlayerLayout = null;
        DownloadViewHolder.playingPosition = 0;
    }

    @After
    public void stopBackend() {
        backend.stop();
        mail.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /** MainActivity as the splash screen leaves it, once its list shows. */
    protected MainActivity startMain(boolean allowed) {
        prefs().edit().putBoolean("isAllowed", allowed).commit();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.resultList.getVisibility() == View.VISIBLE && activity.resultList.getChildCount() > 0);
        return activity;
    }

    /** The text of the snackbar the activity shows, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper until the condition holds, while the app's threads and the backend work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
