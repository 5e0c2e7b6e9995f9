package com.music.soundeffect.models;

import com.music.soundeffect.models.videoItemClasses.Snippet;

import java.io.Serializable;

/**
 * id and snippet may be null; check them before dereferencing.
 */
public class VideoItem implements Serializable {
    public Id id;
    public Snippet snippet;
    public String type;
    public String url;
    public String buttontext;
}
