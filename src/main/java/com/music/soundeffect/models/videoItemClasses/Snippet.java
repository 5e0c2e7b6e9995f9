package com.music.soundeffect.models.videoItemClasses;

import java.io.Serializable;

/**
 * thumbnails may be null, so check it before reading thumbnails.medium.url.
 */
public class Snippet implements Serializable {
    public String title;
    public String channelTitle;
    public Thumbnail thumbnails;
    public String duration;
}
