/*
 * Serializable song record holding url, title, thumbnail and duration, all as plain strings.
 */
package com.music.soundeffect.models;

import java.io.Serializable;

public class SongModel implements Serializable {
 public String url;
 public String title;
 public String thumbnail;
 public String duration;

}
