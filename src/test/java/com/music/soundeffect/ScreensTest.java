/*
 * Checks that each of the other three activities and each dialog class can be built and shown.
 * Each activity is run through setup() and must contain a view from its layout. Each dialog is
 * shown with the started MainActivity as its context, must report showing and contain a view id
 * that only its own layout has, and is dismissed before the next one.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.music.soundeffect.activities.Contact;
import com.music.soundeffect.activities.MainActivity;
import com.music.soundeffect.activities.PrivacyActivity;
import com.music.soundeffect.activities.splashScreen;
import com.music.soundeffect.views.ExitRateDialog;
import com.music.soundeffect.views.HelpDialog;
import com.music.soundeffect.views.MessageDialog;
import com.music.soundeffect.views.MsgDialog;
import com.music.soundeffect.views.SaveProgressDialog;
import com.music.soundeffect.views.SimpleMsgDialog;
import com.music.soundeffect.views.UpdateDialog;
import com.music.soundeffect.views.UpdateDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends Harness {
    @Test
    public void everyScreenAndDialogOpensWithItsLayout() {
        // setup() runs create, start and resume, so each layout is inflated before its view is
        // looked up.
        Activity splash = Robolectric.buildActivity(splashScreen.class).setup().get();
        assertNotNull(splash.findViewById(R.id.retry_button));
        assertNotNull(Robolectric.buildActivity(PrivacyActivity.class).setup().get().findViewById(R.id.privacy_text));
        assertNotNull(Robolectric.buildActivity(Contact.class).setup().get().findViewById(R.id.contact_send));
        // The dialogs below need a running activity as their context.
        MainActivity main = startMain(true);

        // Each dialog with a view that only its own layout holds.
        Object[][] dialogs = {
                {new ExitRateDialog(main), R.id.exit},
                {new MessageDialog(main, "pkg", "text", 0, "title", 2, null, "head"), R.id.txtMain},
                {new MsgDialog(main, "pkg", "text", 1, "url", 2, "dont", "close", "head"), R.id.txtMain},
                {new SimpleMsgDialog(main, "pkg", "text", 1, "url", 2, "dont", "close", "head"), R.id.txtMain},
                {new UpdateDialog(main, "link", "title", "desc", "head"), R.id.desc_text},
                {new UpdateDialog2(main, "pkg", "title", "desc", "head"), R.id.desc_text},
                {new SaveProgressDialog(main, "saving"), R.id.progress_file},
                {new HelpDialog(main, "pkg", "OK", "help text", "Help"), R.id.txtMain}};
        // Each pair holds a dialog, then the view id it must contain.
        for (Object[] pair : dialogs) {
            Dialog dialog = (Dialog) pair[0];
            dialog.show();
            // The simple class name is the failure message, so a failing check names the dialog.
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
            assertNotNull(dialog.getClass().getSimpleName(), dialog.findViewById((Integer) pair[1]));
            // Dismissed before the next one is shown, so only one dialog is open during each
            // check.
            dialog.dismiss();
        }
    }
}
