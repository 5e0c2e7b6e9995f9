/*
 * Robolectric test of the contact form against the loopback SMTP server that the harness points
 * the backend's mail settings to. It covers an empty message, a sent mail checked field by field,
 * and a failed send.
 */
package com.music.soundeffect;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.music.soundeffect.activities.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends Harness {
    @Test
    public void formSendsTheMessageThroughTheBackendsMailServer() throws Exception {
        Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
        EditText email = contact.findViewById(R.id.contact_email);
        EditText message = contact.findViewById(R.id.contact_message);

        email.setText("user@example.test");
        // Only the address is filled, so the empty-fields toast must show and nothing is sent.
        contact.findViewById(R.id.contact_send).performClick();
        assertEquals(contact.getString(R.string.contact_empty), ShadowToast.getTextOfLatestToast());

        message.setText("Merhaba, uygulama çok güzel.");
        contact.findViewById(R.id.contact_send).performClick();
        waitFor(() -> contact.getString(R.string.contact_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The mail arrives at the loopback server from the backend's configured sender, and goes
        // to its configured receiver.
        MimeMessage sent = mail.getReceivedMessages()[0];
        assertEquals("support@soundeffect.test", sent.getAllRecipients()[0].toString());
        assertEquals("app@soundeffect.test", sent.getFrom()[0].toString());
        // The user's address must be the reply-to, not the sender.
        assertEquals("user@example.test", sent.getReplyTo()[0].toString());
        assertEquals("Merhaba, uygulama çok güzel.", String.valueOf(sent.getContent()).trim());

        // With the SMTP server stopped, MailSender throws, and the form must report failure.
        mail.stop();
        message.setText("Bir daha");
        contact.findViewById(R.id.contact_send).performClick();
        waitFor(() -> contact.getString(R.string.contact_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
