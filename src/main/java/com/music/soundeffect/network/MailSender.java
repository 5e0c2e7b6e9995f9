/*
 * Sends one plain-text email over authenticated SMTP. The whole send happens in the constructor,
 * so creating the object blocks until delivery succeeds or a MessagingException reaches the
 * caller.
 */
package com.music.soundeffect.network;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender {
     public MailSender(final String host, String port, final String username, final String password,
                      String recipients, String subject, String messageText,
                      String replyTo) throws MessagingException {
        // These are the JVM-wide system properties, so the SMTP auth, host and port values stay
        // set for every later reader of them.
        Properties properties = System.getProperties();
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.port", port);
        properties.put("mail.smtp.host", host);
        // The session answers SMTP login prompts with the given username and password.
        Session session = Session.getInstance(properties, new javax.mail.Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(username,password);
            }
        });

         Message message = new MimeMessage(session);
             // The login name is also the From address; replies go to replyTo. Both address
             // arguments may be comma-separated lists.
             message.setFrom(new InternetAddress(username));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);
        message.setText(messageText);
        message.setReplyTo(InternetAddress.parse(replyTo));
        // Blocks while connecting and sending. Failures propagate as MessagingException.
        Transport.send(message);
    }
}
