/*
 * Checks the mp3 download of an allowed-mode row in two cases. When nothing was converted
 * beforehand, the row first shows the mp4wait snackbar, then a percentage, and then the file is
 * written under the app's folder in the public music directory, with the entry's path and URL
 * filled in. When the file URL answers 404, no file exists afterwards, mp3Path stays empty and the
 * downloading flag is cleared.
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
public class Mp3DownloadTest extends Harness {
    @Test
    public void mp3WaitsForConversionThenIsWrittenToTheMusicFolder() {
        grantStorage();
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 2);
        assertEquals("Yaz Yağmuru", row.song.title);

        // Tapped twice before any conversion is done; the test then requires the mp4wait snackbar
        // to appear.
        row.mp3Layout.performClick();
        row.mp3Layout.performClick();
        waitFor(() -> snackbars.contains(main.getString(R.string.mp4wait)));

        // The progress text begins with "%", as in "%42", before the downloaded-play view is
        // expected.
        waitFor(() -> row.mp3Percent.getVisibility() == View.VISIBLE && row.mp3Percent.getText().toString().startsWith("%"));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                main.getString(R.string.klasormuzikler) + "/Yaz Yağmuru.mp3");
        waitFor(() -> row.downloadedPlayMp3Layout.getVisibility() == View.VISIBLE);
        // The whole body of 300,000 bytes must reach the disk, and the entry must record that same
        // absolute path.
        assertEquals(300_000, file.length());
        assertEquals(file.getAbsolutePath(), row.song.mp3Path);
        assertTrue(row.song.mp3Url.endsWith("/files/k3Lm9QpR2sT.mp3"));
    }

    @Test
    public void mp3ServerErrorIsNotSavedAsTheSong() throws Exception {
        grantStorage();
        convertAhead("k3Lm9QpR2sT");
        // The conversion is done beforehand, so the tap goes straight to the file URL, which
        // answers 404 with a short body.
        backend.answer("files/k3Lm9QpR2sT.mp3", 404, "not found");
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 2);

        row.mp3Layout.performClick();
        waitFor(() -> snackbars.contains("Sunucularımızda geçici bir yoğunluk var. 5 dakika sonra tekrar deneyiniz."));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                main.getString(R.string.klasormuzikler) + "/Yaz Yağmuru.mp3").exists());
        // The path is the empty string, not null, which is the value the row binding reads as not
        // saved.
        assertEquals("", row.song.mp3Path);
        assertFalse(row.song.downloading);
    }
}
