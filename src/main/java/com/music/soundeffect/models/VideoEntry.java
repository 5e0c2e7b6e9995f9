/*
 * Mutable per-item state for a list entry: identity and display fields, plus download, conversion
 * and playback flags that callers update in place. The short constructor fills only the identity
 * fields, sets link and both paths to empty strings, and picks a random rawDuration. The long
 * constructor takes rawDuration, link, type, button text, paths and convertPercent from the caller
 * instead, and picks nothing at random.
 */
package com.music.soundeffect.models;

import java.util.Random;

public class VideoEntry {
    public String videoId;
    public String title;
    public String mp4Url;
    public String mp3Url;
    public String thumbnailUrl;
    public String duration;
    public String rawDuration;
    /**
     * convertPercent is a plain int: the short constructor starts it at 0, and the long one copies
     * the caller's value unchecked.
     */
    public int convertPercent;
    public boolean retryOnError=false;

    public boolean downloading;
    public String link;
    public String type,buttonText,mp4Path,mp3Path;
    public boolean downloaded;
    public boolean playing;
    public long position;
    public boolean mp3Cancelled, mp4Cancelled, isMp4, converting, isMp3,completionShown;
    public String channelTitle;
    /**
     * mp4Url, mp3Url, type, buttonText and channelTitle are left null here; all status flags
     * start false.
     */
    public VideoEntry(String videoId, String title, String thumbnailUrl, String duration, long position) {
        this.videoId = videoId;
        this.title = title;
        this.duration = duration;
        this.thumbnailUrl = thumbnailUrl;
        convertPercent = 0;
        this.position = position;
        converting = false;
        isMp4 = false;
        completionShown = false;
        isMp3 = false;
        downloaded = false;
        downloading = false;
        playing = false;
        // link and both paths start as empty strings rather than null, so calling string methods
        // on them right after construction does not throw.
        link = "";

        mp4Path = "";
        mp3Path = "";
        // nextInt(3) already returns 0, 1 or 2, so the modulo changes nothing, and one of the
        // three cases always sets rawDuration while default is never taken. For example, a draw of
        // 1 gives PT2M00S.
        switch (new Random().nextInt(3) % 3) {
            case 0:
                rawDuration = "PT1M00S";
                break;
            case 1:
                rawDuration = "PT2M00S";
                break;
            case 2:
                rawDuration = "PT3M00S";
                break;
            default:
                break;
        }
    }
    /**
     * rawDuration, channelTitle, link, type, buttonText and the file paths come from the caller;
     * every boolean flag still starts false.
     */
    public VideoEntry(String videoId, String title, String thumbnailUrl, String duration, String rawDuration,long position,int convertPercent,String channelTitle,String link,String type,
                      String buttonText,String mp3Path,String mp4Path) {
        this.videoId = videoId;
        this.title = title;
        this.duration = duration;
        this.rawDuration = rawDuration;
        this.thumbnailUrl = thumbnailUrl;
        this.position = position;
        this.convertPercent = convertPercent;
        this.channelTitle = channelTitle;
        converting = false;
        isMp4 = false;
        completionShown = false;
        isMp3 = false;
        downloaded = false;
        downloading = false;
        playing = false;
        this.link = link;
        this.type = type;
        this.buttonText = buttonText;
        this.mp4Path = mp4Path;
        this.mp3Path = mp3Path;
    }

}
