/*
 * Checks that a download tapped without storage permission waits on the permission dialog and then
 * finishes by itself once it is answered. The mp3 case runs first; the permission is then revoked
 * and the mp4 case is checked in the same way.
 */
package com.music.soundeffect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends Harness {
    @Test
    public void grantingStorageResumesTheDownloadThatAskedForIt() throws Exception {
        convertAhead("k3Lm9QpR2sT");
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 2);

        row.mp3Layout.performClick();
        answerPermissionDialog(main);
        waitFor(() -> row.downloadedPlayMp3Layout.getVisibility() == View.VISIBLE);

        // Revoking the permission makes the mp4 tap ask again, so resuming is proven for a second,
        // different download.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.mp4Layout.performClick();
        answerPermissionDialog(main);
        waitFor(() -> row.downloadedPlayMp4Layout.getVisibility() == View.VISIBLE);
    }
}
