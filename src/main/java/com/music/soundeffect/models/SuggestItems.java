/*
 * Serializable suggestion entry that pairs a name with a url string.
 */
package com.music.soundeffect.models;

import java.io.Serializable;

public class SuggestItems implements Serializable {
    public String name;
    public String url;
}
