/*
 * Robolectric test that cancels an MP3 download and then an MP4 download of the same row while
 * each file is being transferred. It checks that no file stays in the app's folder and that the
 * row shows its download button again.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CancelDownloadTest extends Harness {
    @Test
    public void cancelDuringTransferKeepsNoFile() throws Exception {
        grantStorage();
        // Converting ahead makes the link ready, so tapping download goes straight to the
        // transfer, where the cancel button appears.
        convertAhead("k3Lm9QpR2sT");
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 2);

        row.mp3Layout.performClick();
        // The cancel button shows only while a transfer is running, so it is the signal to cancel
        // mid-download.
        waitFor(() -> row.cancelMp3.getVisibility() == View.VISIBLE);
        row.cancelMp3.performClick();
        waitFor(() -> snackbars.contains("Yaz Yağmuru.mp3 indirme işlemi iptal edildi!"));
        // The partly written file must be deleted, not left in the folder.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                main.getString(R.string.klasormuzikler) + "/Yaz Yağmuru.mp3").exists());
        // The row must go back to its idle download button before the MP4 part starts on the same
        // row.
        waitFor(() -> row.mp3Layout.getVisibility() == View.VISIBLE);

        row.mp4Layout.performClick();
        waitFor(() -> row.cancelMp4.getVisibility() == View.VISIBLE);
        row.cancelMp4.performClick();
        waitFor(() -> snackbars.contains("Yaz Yağmuru.mp4 indirme işlemi iptal edildi!"));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                main.getString(R.string.klasorvideolar) + "/Yaz Yağmuru.mp4").exists());
        waitFor(() -> row.mp4Layout.getVisibility() == View.VISIBLE);
        // The empty path is what makes the adapter show the download button again instead of the
        // play button.
        assertEquals("", row.song.mp4Path);
    }
}
