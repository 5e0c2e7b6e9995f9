package com.music.soundeffect.models.videoItemClasses;

import java.io.Serializable;

/**
 * Only the medium entry is kept, and it may be null.
 */
public class Thumbnail implements Serializable {
    public Medium medium;
}
