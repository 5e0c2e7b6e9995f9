package com.music.soundeffect.models;

import java.io.Serializable;

/**
 * Single-url holder; url is null until assigned.
 */
public class contactUrl implements Serializable {
    public String url;
}
