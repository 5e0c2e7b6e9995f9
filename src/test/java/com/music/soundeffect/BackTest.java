/*
 * Robolectric tests for the help icon and for the back key. While the user has not rated, back
 * opens the exit-and-rate dialog. After rating, back needs two presses to quit. When the external
 * player is not allowed, back quits at once.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.views.ExitRateDialog;
import com.music.soundeffect.views.HelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackTest extends Harness {
    @Test
    public void helpIconTellsWhereDownloadsGo() {
        MainActivity main = startMain(true);
        main.findViewById(R.id.help_actionbar).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        // The help text must name the download folder under Music, written with a backslash
        // separator.
        assertTrue(((TextView) help.findViewById(R.id.txtMain)).getText().toString()
                .contains("Music\\" + main.getString(R.string.klasormuzikler)));
        help.findViewById(R.id.close).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void backShowsExitDialogUntilRatedThenNeedsTwoPresses() {
        MainActivity main = startMain(true);
        main.onBackPressed();
        ExitRateDialog dialog = (ExitRateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's back button only closes the dialog; the activity keeps running.
        dialog.backButton.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Rating opens the store page and stores the preference flag that stops the dialog from
        // showing again.
        dialog.rateButton.performClick();
        assertEquals("market://details?id=com.music.soundeffect", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(prefs().getBoolean("dontShowAgainFirstDownload", false));

        main.onBackPressed();
        // Once rated, the first back press only shows the snackbar telling the user to press
        // twice. The snackbar is added through the looper, hence waitFor.
        waitFor(() -> snackbars.contains("Çıkış yapmak için 2 kere dokunun."));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitButtonFinishesAndNotAllowedModeFinishesAtOnce() {
        MainActivity main = startMain(true);
        main.onBackPressed();
        ((ExitRateDialog) ShadowDialog.getLatestDialog()).exitButton.performClick();
        assertTrue(main.isFinishing());

        // With isAllowed false in the preferences, back finishes without any dialog.
        MainActivity notAllowed = startMain(false);
        notAllowed.onBackPressed();
        assertTrue(notAllowed.isFinishing());
    }
}
