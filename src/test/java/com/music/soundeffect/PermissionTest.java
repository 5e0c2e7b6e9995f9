package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.DownloadViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends Harness {
    private void answerPermissionDialog(MainActivity main) {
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

    @Test
    public void grantingStorageResumesTheDownloadThatAskedForIt() throws Exception {
        convertAhead("k3Lm9QpR2sT");
        MainActivity main = startMain(true);
        DownloadViewHolder row = row(main, 2);

        row.mp3Layout.performClick();
        answerPermissionDialog(main);
        waitFor(() -> row.downloadedPlayMp3Layout.getVisibility() == View.VISIBLE);

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.mp4Layout.performClick();
        answerPermissionDialog(main);
        waitFor(() -> row.downloadedPlayMp4Layout.getVisibility() == View.VISIBLE);
    }
}
