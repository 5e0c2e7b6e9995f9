/*
 * Serializable holder for the country, language, versionNo and mp3player strings, all public and
 * null until set.
 */
package com.music.soundeffect.models;

import java.io.Serializable;

public class LanguageResponse implements Serializable {
    public String country;
    public String language;
    public String versionNo;
    public String mp3player;

}
