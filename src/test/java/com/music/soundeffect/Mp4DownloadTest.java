/*
 * Mirrors the mp3 download checks for video on row 3, with its conversion already done. A good
 * answer must give a link carrying a numeric dl parameter, and 600,000 bytes must be written under
 * the app's folder in the public movies directory. A 500 on that link must leave no file and an
 * empty mp4Path, clear the downloading flag and show the errorone snackbar.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Mp4DownloadTest extends Harness {
    @Test
    public void mp4LinkGetsItsDownloadNumberAndIsWrittenToTheMoviesFolder() throws Exception {
        grantStorage();
        convertAhead("b7Nc2VxZ8aQ");
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 3);

        row.mp4Layout.performClick();
        waitFor(() -> row.downloadedPlayMp4Layout.getVisibility() == View.VISIBLE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                main.getString(R.string.klasorvideolar) + "/Gece Yolculuğu.mp4");
        assertEquals(600_000, file.length());
        assertEquals(file.getAbsolutePath(), row.song.mp4Path);
        // The regex needs the video id followed by dl= and at least one digit, for example
        // ".../video?v=b7Nc2VxZ8aQ&dl=17"; the message argument prints the actual URL when the
        // match fails.
        assertTrue(row.song.mp4Url, row.song.mp4Url.matches(".*/video\\?v=b7Nc2VxZ8aQ&dl=\\d+"));
    }

    @Test
    public void videoServerErrorIsNotSavedAsTheVideo() throws Exception {
        grantStorage();
        convertAhead("b7Nc2VxZ8aQ");
        backend.answer("video?v=b7Nc2VxZ8aQ&dl=", 500, "error");
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 3);

        row.mp4Layout.performClick();
        waitFor(() -> snackbars.contains(main.getString(R.string.errorone)));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                main.getString(R.string.klasorvideolar) + "/Gece Yolculuğu.mp4").exists());
        // As for mp3, a failed download leaves the path as the empty string.
        assertEquals("", row.song.mp4Path);
        assertFalse(row.song.downloading);
    }
}
