/*
 * Serializable wrapper whose only field is a videoId string, used as VideoItem's id.
 */
package com.music.soundeffect.models;

import java.io.Serializable;

public class Id implements Serializable {
    public String videoId;
}
