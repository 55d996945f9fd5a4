// Stand-in for Google Analytics v3: Tracker, recording each sent hit merged with the fields set on it.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean closed;

    public void set(String key, String value) {
        fields.put(key, value);
    }

    /** Records a new map: the fields set so far, overridden by the hit's own entries. */
    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(fields);
        if (hit != null) {
            merged.putAll(hit);
        }
        hits.add(merged);
    }

    /** The recorded hits, oldest first (read-only view). */
    public List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(hits);
    }

    public boolean isClosed() {
        return closed;
    }

    void close() {
        closed = true;
    }
}
