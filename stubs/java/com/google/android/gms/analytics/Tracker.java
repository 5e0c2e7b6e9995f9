// Stand-in for Google Analytics (its implementation is not served): keeps the hits it is sent, each with
// the screen name set when it was sent, instead of sending them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        kept.put("&cd", screenName);
        hits.add(kept);
    }
}
