/*
 * Serializable version record: title, code, description, packageName, active and urltext, all kept
 * as strings.
 */
package com.music.soundeffect.models;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    public String title;
    public String code;
    public String description;
    public String packageName;
    public String active;
    public String urltext;

}
