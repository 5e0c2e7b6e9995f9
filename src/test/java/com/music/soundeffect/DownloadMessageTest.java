/*
 * Robolectric tests of the message shown after the second finished download. The text comes from
 * the backend, and an empty answer from the backend means no dialog.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.MsgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadMessageTest extends Harness {
    @Test
    public void secondFinishedDownloadShowsTheFirstDownloadMessage() throws Exception {
        grantStorage();
        convertAhead("k3Lm9QpR2sT", "b7Nc2VxZ8aQ");
        MainActivity main = startMain(true);

        row(main, 2).mp3Layout.performClick();
        // adCounter goes up once per finished download, so 1 means the first download is done. No
        // message dialog may show after it.
        waitFor(() -> main.adCounter == 1);
        assertEquals(false, ShadowDialog.getLatestDialog() instanceof MsgDialog);

        row(main, 3).mp3Layout.performClick();
        // The second finished download fetches the message and shows it in a MsgDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MsgDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(backend.data.getAsJsonObject("ilkindirmemesaji").get("text").getAsString(),
                ((MsgDialog) dialog).mainText.getText().toString());
        // The dialog must not hold back the download itself: the counter reaches 2 and the row
        // switches to its play button.
        assertEquals(2, main.adCounter);
        assertEquals(View.VISIBLE, row(main, 3).downloadedPlayMp3Layout.getVisibility());
    }

    @Test
    public void emptyFirstDownloadMessageShowsNoDialog() throws Exception {
        grantStorage();
        convertAhead("k3Lm9QpR2sT", "b7Nc2VxZ8aQ");
        // The backend answers the message request with an empty body.
        backend.answer("ilkindirmemesaji/soundeffect.js", 200, "");
        MainActivity main = startMain(true);
        row(main, 2).mp3Layout.performClick();
        waitFor(() -> main.adCounter == 1);
        row(main, 3).mp3Layout.performClick();
        // Waits until the app has asked for the message exactly once, then keeps the looper
        // running for a second, so a late dialog would have time to appear.
        waitFor(() -> main.adCounter == 2 && backend.requests("ilkindirmemesaji/soundeffect.js") == 1);
        keepRunning(1000);
        assertEquals(false, ShadowDialog.getLatestDialog() instanceof MsgDialog);
    }
}
