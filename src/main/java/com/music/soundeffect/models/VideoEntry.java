package com.music.soundeffect.models;

import java.util.Random;

public class VideoEntry {
    public String videoId;
    public String title;
    public String subtitle;
    public String note;
    public String channel;
    public String thumbnailUrl;
    public String duration;
    public int playCount;
    public boolean started=false;

    public boolean selected;
    public String message;
    public String format,quality,status,token;
    public boolean paused;
    public boolean hidden;
    public long timestamp;
    public boolean mp3Cancelled, mp4Cancelled, ready, downloaded, cached,failed;
    public String url;
    /**
     * subtitle, note, format, quality and url are left null here; all status flags start false.
     */
    public VideoEntry(String videoId, String title, String channel, String thumbnailUrl, long timestamp) {
        this.videoId = videoId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.channel = channel;
        playCount = 0;
        this.timestamp = timestamp;
        downloaded = false;
        ready = false;
        failed = false;
        cached = false;
        paused = false;
        selected = false;
        hidden = false;
        message = "";

        status = "";
        token = "";
        // Picks one, two or three minutes at random, as an ISO-8601 duration string such as
        // PT2M00S.
        switch (new Random().nextInt(3) % 3) {
            case 0:
                duration = "PT1M00S";
                break;
            case 1:
                duration = "PT2M00S";
                break;
            case 2:
                duration = "PT3M00S";
                break;
            default:
                break;
        }
    }
    /**
     * duration, url, message and the format fields come from the caller; every boolean flag still
     * starts false.
     */
    public VideoEntry(String videoId, String title, String channel, String thumbnailUrl, String duration,long timestamp,int playCount,String url,String message,String format,
                      String quality,String token,String status) {
        this.videoId = videoId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
        this.channel = channel;
        this.timestamp = timestamp;
        this.playCount = playCount;
        this.url = url;
        downloaded = false;
        ready = false;
        failed = false;
        cached = false;
        paused = false;
        selected = false;
        hidden = false;
        this.message = message;
        this.format = format;
        this.quality = quality;
        this.status = status;
        this.token = token;
    }

}
