/*
 * Robolectric tests of what MainActivity shows at start: the update dialog, the start message and
 * its don't-show-again box, and the preferences the two message dialogs save. Each test sets the
 * backend's answers or catalogue before startMain, so they are in place when the app asks. The
 * test then polls with waitFor, or runs on with keepRunning, while the backend answers on its own
 * threads. Finally it checks the shown text, the saved preferences or the started intent.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.MessageDialog;
import com.music.soundeffect.views.MsgDialog;
import com.music.soundeffect.views.SimpleMsgDialog;
import com.music.soundeffect.views.UpdateDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartMessagesTest extends Harness {
    @Test
    public void newVersionShowsTheUpdateDialogWhoseTitleOpensTheStore() {
        // The update endpoint answers with data's guncelleme object, so this code reaches the app
        // as the offered version.
        backend.data.getAsJsonObject("guncelleme").addProperty("code", "2.1");
        MainActivity main = startMain(true);
        // The dialog only appears after the backend has answered, so the test polls for it instead
        // of checking right after startMain.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog2);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(" GÜNCELLE", ((TextView) update.findViewById(R.id.txt_title)).getText().toString());
        update.findViewById(R.id.txt_title).performClick();
        // Tapping the title starts a market: intent for the app's own package, read back from the
        // activity's shadow.
        assertEquals("market://details?id=com.music.soundeffect", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void startMessageShowsWhenNewAndItsBoxStoresItsId() {
        MainActivity main = startMain(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleMsgDialog);
        SimpleMsgDialog message = (SimpleMsgDialog) ShadowDialog.getLatestDialog();
        assertEquals("Uygulamamızı beğendiyseniz bizi değerlendirin.", message.mainText.getText().toString());
        message.dontShowAgainBox.performClick();
        // The box saves the shown message's id, 3 here, under msgId as soon as it is clicked.
        assertEquals(3, prefs().getInt("msgId", 0));
        waitFor(() -> !message.isShowing());

        MainActivity again = startMain(true);
        // Idling the main looper for two seconds gives a start message time to appear if the
        // stored id did not stop it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SimpleMsgDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, again.msgId);
    }

    @Test
    public void emptyStartMessageIsFetchedOnceMoreAndNotShown() {
        // An empty 200 body for the start message leads the app to ask once more and then show
        // nothing.
        backend.answer("girismesaj/soundeffect.js", 200, "");
        startMain(true);
        waitFor(() -> backend.requests("girismesaj/soundeffect.js") == 2);
        // Running on for a second shows that no third request follows the second.
        keepRunning(1000);
        assertEquals(2, backend.requests("girismesaj/soundeffect.js"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof SimpleMsgDialog);
    }

    @Test
    public void messageDialogsStoreTheirDontShowAgainChoices() throws Exception {
        convertAhead("k3Lm9QpR2sT");
        MainActivity main = startMain(true);
        MsgDialog first = new MsgDialog(main, "pkg", "text", 4, "url", 2, "dont", "close", "head");
        first.show();
        first.dontShowAgainBox.performClick();
        // The id from the constructor's fourth argument, 4, is stored right after the click. The
        // boolean is checked only once the dialog has closed.
        assertEquals(4, prefs().getInt("msgIdFirstDownload", 0));
        waitFor(() -> !first.isShowing());
        assertTrue(prefs().getBoolean("dontShowAgainFirstDownload", false));

        MessageDialog player = new MessageDialog(main, "pkg", "text", 7, "title", 2, row(main, 2), "head");
        player.show();
        player.dontShowAgainBox.performClick();
        // In this dialog the close button is what ends it, after the box has been ticked.
        player.closeButton.performClick();
        assertTrue(prefs().getBoolean("dontShowAgainPlayer", false));
        assertEquals(7, prefs().getInt("msgIdPlayer", 0));
        assertFalse(MainActivity.isExternalPlayerAllowed);
        // The close button starts a listen of row 2's song, converted ahead; it plays before the backend stops.
        waitFor(() -> main.isPlaying);
    }
}
