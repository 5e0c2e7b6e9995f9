/*
 * Serializable message record whose nine public string fields, including the two button labels and
 * active, start as null.
 */
package com.music.soundeffect.models;

import java.io.Serializable;

public class MsgModel implements Serializable {
    public String id;
    public String type;
    public String url;
    public String title;
    public String text;
    public String leftbutton;
    public String rightbutton;
    public String active;
    public String urltext;
}
