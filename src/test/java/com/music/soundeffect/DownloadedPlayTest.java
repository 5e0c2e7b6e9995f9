/*
 * Robolectric test of the play buttons of files already saved. The MP3 button starts the external
 * player's activity with a content URI. The MP4 button starts the player's launcher with the
 * isVideo extra. When the player activity cannot be started, a dialog offers the player app, and
 * closing it plays the file in the embedded player.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;
import com.music.soundeffect.views.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadedPlayTest extends Harness {
    /**
     * Writes a three-byte file into the app's folder under the given public directory, so the list
     * finds it as already downloaded.
     */
    private File saved(String type, int folder, String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), app.getString(folder));
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void downloadedFilesOpenInTheExternalPlayerOrElseInTheEmbeddedOne() throws Exception {
        grantStorage();
        File mp3 = saved(Environment.DIRECTORY_MUSIC, R.string.klasormuzikler, "Yaz Yağmuru.mp3");
        saved(Environment.DIRECTORY_MOVIES, R.string.klasorvideolar, "Yaz Yağmuru.mp4");
        convertAhead("k3Lm9QpR2sT");
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 2);
        // The row picks up the saved file's path when the list is built.
        assertEquals(mp3.getAbsolutePath(), row.song.mp3Path);

        row.downloadedPlayMp3Layout.performClick();
        Intent mp3Intent = shadowOf(main).getNextStartedActivity();
        // The MP3 intent names the player's main activity explicitly.
        assertEquals(new ComponentName("mp3.muzik.player", "mp3.muzik.player.view.MainActivity"), mp3Intent.getComponent());
        // The file name is percent-encoded as UTF-8: the space becomes %20 and the letter ğ
        // becomes %C4%9F.
        assertEquals("content://" + mp3.getParent() + "/Yaz%20Ya%C4%9Fmuru.mp3", mp3Intent.getDataString());

        ComponentName launcher = new ComponentName("mp3.muzik.player", "mp3.muzik.player.view.SplashScreen");
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers the player's launcher activity with a MAIN/LAUNCHER filter, so the app can
        // find and start it for the MP4.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, launch);
        row.downloadedPlayMp4Layout.performClick();
        Intent mp4Intent = shadowOf(main).getNextStartedActivity();
        assertEquals(launcher, mp4Intent.getComponent());
        assertTrue(mp4Intent.getBooleanExtra("isVideo", false));

        // Without the player activity, the dialog offers it; closing it plays the file here.
        shadowOf(app).checkActivities(true);
        row.downloadedPlayMp3Layout.performClick();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.messageText.getText().toString().contains("müzik çalar uygulamamız yüklü değildir"));
        dialog.closeButton.performClick();
        // Closing the dialog plays the file in the embedded player, whose title is the file name
        // without its extension.
        waitFor(() -> main.isPlaying && main.playerView.getVisibility() == View.VISIBLE);
        assertEquals("Yaz Yağmuru", main.playingSongName.getText().toString());
    }
}
