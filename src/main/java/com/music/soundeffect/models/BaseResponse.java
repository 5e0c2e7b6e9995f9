/*
 * Serializable response holder with a paging token, site, result and bannergoster strings, plus a
 * list of VideoItem entries.
 */
package com.music.soundeffect.models;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseResponse implements Serializable {
    public String nextPageToken;
    public String site;
    public String result;
    public String bannergoster;

    public ArrayList<VideoItem> items;

}
