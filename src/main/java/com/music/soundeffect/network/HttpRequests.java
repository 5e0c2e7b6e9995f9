/*
 * Builds OkHttp requests from a relative path under the backend base URL (createRequest) or from a
 * full URL (createRequestForUrl). Both map the method enum to the body-carrying builder call.
 */
package com.music.soundeffect.network;

import com.music.soundeffect.constants.Constants;

import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequests {
    public static Request createRequest(String partURL, RequestBody requestBody, Constants.METHOD method) {
        // partURL is appended right after the base path, so "language.php" sits directly under it;
        // a leading slash would give a double slash. The backend.url system property, when set,
        // points the base at another server.
        String url = System.getProperty("backend.url", "https://backend.example/bk/") + partURL;
        Request.Builder builder = new Request.Builder().url(url);
        // Methods other than DELETE, PUT and POST keep OkHttp's default GET and ignore
        // requestBody.
        switch (method) {
            default:
                break;
            case DELETE:
                if(requestBody != null) {
                    builder.delete(requestBody);
                } else
                {
                    // DELETE is allowed with or without a body.
                    builder.delete();
                }
                break;
            case PUT:
                // PUT and POST need a non-null body.
                builder.put(requestBody);
                break;
            case POST:
                builder.post(requestBody);
                break;
        }
        return builder.build();
    }

    public static Request createRequestForUrl(String url, RequestBody requestBody, Constants.METHOD method) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Request.Builder builder = new Request.Builder().url(url);
        switch (method) {
            default:
                break;
            case DELETE:
                if(requestBody != null) {
                    builder.delete(requestBody);
                } else
                {
                    builder.delete();
                }
                break;
            case PUT:
                builder.put(requestBody);
                break;
            case POST:
                builder.post(requestBody);
                break;
        }
        return builder.build();
    }
}
