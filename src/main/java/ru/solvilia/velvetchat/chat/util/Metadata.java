/*
 * A per-message map from string keys to arbitrary values, made only through create. put replaces
 * any earlier value under the same key, and get returns null both for a missing key and for a
 * stored null.
 */
package ru.solvilia.velvetchat.chat.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value entries that services attach to one message, such as a filter's colour.
 */
public final class Metadata {

    private final Map<String, Object> entries = new HashMap<>();

    private Metadata() {
    }

    public static Metadata create() {
        return new Metadata();
    }

    /** The value under key, or null when there is none. */
    public Object get(String key) {
        return this.entries.get(key);
    }

    public void put(String key, Object value) {
        this.entries.put(key, value);
    }

    public void remove(String key) {
        this.entries.remove(key);
    }
}
