package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the host does for the app (URL settings, Picasso's provider), and waiting for its threads. */
public abstract class Harness {
    protected BackendServer backend;
    protected GreenMail mail;
    protected Application app;
    protected final List<String> snackbars = new CopyOnWriteArrayList<>();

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
        final MainActivity activity = watchSnackbars(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> activity.resultList.getVisibility() == View.VISIBLE && activity.resultList.getChildCount() > 0);
        return activity;
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the app's storage permission dialog with OK, and the system's request with a grant. */
    protected void answerPermissionDialog(MainActivity main) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permissiondetail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        grantStorage();
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    protected static DownloadViewHolder row(MainActivity main, int position) {
        return (DownloadViewHolder) main.resultList.findViewHolderForAdapterPosition(position);
    }

    /** Has the backend convert songs ahead, as other users' requests would, so their links are ready. */
    protected static void convertAhead(String... videoIds) throws IOException, InterruptedException {
        String root = System.getProperty("backend.url").replace("bk/", "");
        HttpURLConnection keyRequest = (HttpURLConnection) new URL(root + "bk/bkhashkey.php").openConnection();
        keyRequest.setDoOutput(true);
        keyRequest.getOutputStream().write("{\"MD5ID\":\"test\",\"RSAUserID\":\"test\"}".getBytes(StandardCharsets.UTF_8));
        String key = new String(keyRequest.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        for (String videoId : videoIds) {
            new URL(root + "fetch?v=" + videoId + "&" + key).openStream().close();
        }
        Thread.sleep(2100);
    }

    /** From now on, keeps the text of each snackbar the activity shows in snackbars. */
    protected <T extends Activity> T watchSnackbars(T activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = child.findViewById(com.google.android.material.R.id.snackbar_text);
                if (text != null) {
                    snackbars.add(text.getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return activity;
    }

    /** Runs the main looper for a while, so that what the app would do on its own has time to happen. */
    public static void keepRunning(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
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
