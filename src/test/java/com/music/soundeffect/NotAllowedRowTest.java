/*
 * In not-allowed mode, tapping mp3 on row 0 hands the song's videoId, which here holds a file URL,
 * to the system DownloadManager and sets mp3Path to a single space. The play button then streams
 * the song in the player bar, showing its title.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotAllowedRowTest extends Harness {
    @Test
    public void mp3GoesToTheDownloadManagerAndPlayStreamsTheUrl() {
        grantStorage();
        MainActivity main = startMain(false);
        DownloadViewHolder row = row(main, 0);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);

        row.mp3Layout.performClick();
        // A one-space mp3Path, unlike the empty string of an unsaved song, marks the request as
        // queued; exactly one request must exist.
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1 && row.song.mp3Path.equals(" "));
        // The queued request's URI must equal videoId itself, since in this mode that field is the
        // download URL.
        assertEquals(row.song.videoId, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        row.mp3Play.performClick();
        waitFor(() -> main.isPlaying && main.playerView.getVisibility() == View.VISIBLE);
        assertEquals("Yaz Yağmuru", main.playingSongName.getText().toString());
    }
}
