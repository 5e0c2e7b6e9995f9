/*
 * Serializable holder of five mail strings: host, port, sender, senderpass and receiver.
 */
package com.music.soundeffect.models;

import java.io.Serializable;

public class MailSendInfo implements Serializable {
    public String host, port, sender,senderpass,receiver;
}
