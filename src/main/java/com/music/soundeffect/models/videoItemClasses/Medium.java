package com.music.soundeffect.models.videoItemClasses;

import java.io.Serializable;

/**
 * Holds one thumbnail url; null until assigned.
 */
public class Medium implements Serializable {
    public String url;
}
