/*
 * Serializable wrapper that holds the list of SuggestItems under the field listeler.
 */
package com.music.soundeffect.models;

import java.io.Serializable;
import java.util.List;

public class SuggestModel implements Serializable {
    public List<SuggestItems> listeler;
}
