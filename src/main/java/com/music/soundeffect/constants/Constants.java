/*
 * Shared constants: an OkHttp JSON media type with a UTF-8 charset, and an enum of four HTTP
 * method names.
 */
package com.music.soundeffect.constants;

import okhttp3.MediaType;

public class Constants {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public enum METHOD {
        GET,
        POST,
        PUT,
        DELETE
    }
}
