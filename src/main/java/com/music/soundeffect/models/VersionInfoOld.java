/*
 * Serializable version record with code, description, urltitle and packageName, all as strings.
 */
package com.music.soundeffect.models;

import java.io.Serializable;

public class VersionInfoOld implements Serializable {
    public String code;
    public String description;
    public String urltitle;
    public String packageName;
}
