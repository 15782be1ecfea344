/*
 * Converts between JSON text and nested Java collections through one shared Gson instance. write
 * pretty-prints a map and keeps null values. parseObject reads any JSON value and accepts it only
 * when it turned out to be an object.
 */
package ru.solvilia.velvetchat.chat.json;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;

/**
 * JSON text to and from plain maps: objects are Maps, arrays Lists, numbers Doubles, and strings,
 * booleans and null stay as they are.
 */
public final class Json {

    /** Strict, so text that is not exactly JSON is refused instead of guessed at. */
    private static final Gson GSON = new GsonBuilder()
            .setStrictness(Strictness.STRICT)
            .serializeNulls()
            .setPrettyPrinting()
            .create();

    private Json() {
    }

    public static String write(Map<String, Object> root) {
        return GSON.toJson(root);
    }

    /**
     * Throws a JsonParseException, a RuntimeException, when the text is malformed or holds
     * anything but one object.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseObject(String text) {
        // Reading into Object lets Gson choose map, list, number or string. A well-formed
        // top-level array or string is therefore parsed first and then refused below.
        if (GSON.fromJson(text, Object.class) instanceof Map<?, ?> object) {
            return (Map<String, Object>) object;
        }
        throw new JsonParseException("Expected a JSON object");
    }
}
