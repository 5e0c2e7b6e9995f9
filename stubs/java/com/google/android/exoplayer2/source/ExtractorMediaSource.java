// Stand-in for ExoPlayer 2 (not served): the media a player opens, an http URL or a file path.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ExtractorMediaSource {
    public final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;

    ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * Every scheme but http and https is opened as a file path here, while ExoPlayer's
     * DefaultDataSource also reads content and asset URIs.
     */
    public InputStream open() throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", dataSourceFactory.userAgent);
            return connection.getInputStream();
        }
        return new FileInputStream(uri.getPath());
    }

    public static class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }
}
