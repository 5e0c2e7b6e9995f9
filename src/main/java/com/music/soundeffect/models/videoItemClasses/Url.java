package com.music.soundeffect.models.videoItemClasses;

import java.io.Serializable;

/**
 * step_progress defaults to 0 and ready defaults to false until assigned.
 */
public class Url implements Serializable {
    public String url;
    public String status;
    public int step_progress;
    public String video_url;
    public boolean ready;
    public String message;
}
