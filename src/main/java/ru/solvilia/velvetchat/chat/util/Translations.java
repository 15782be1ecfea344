/*
 * Looks up UI text through a single global resolver that can be replaced at any time. Before a
 * resolver is installed, or when it returns null, the caller's fallback text is used. A null key
 * is rejected whether or not a resolver is set.
 */
package ru.solvilia.velvetchat.chat.util;

import java.util.Objects;
import java.util.function.BiFunction;

/**
 * A small translation hook for UI text.
 */
public final class Translations {

    /**
     * volatile makes a resolver installed on one thread visible to lookups on other threads.
     */
    private static volatile BiFunction<String, String, String> resolver;

    private Translations() {}

    /**
     * Install the translation resolver.
     *
     * @param newResolver resolver for a translation key and a default value
     */
    public static void resolver(BiFunction<String, String, String> newResolver) {
        resolver = newResolver;
    }

    /**
     * Resolve a translation key using the installed resolver.
     *
     * @param key resource key
     * @param fallback fallback used when no resolver is installed or it returns {@code null}
     * @return the resolved text, or the fallback
     */
    public static String get(String key, String fallback) {
        Objects.requireNonNull(key, "Key cannot be null!");

        // Reads the field once, so the null check and the call below use the same resolver even if
        // another thread replaces it in between.
        BiFunction<String, String, String> current = resolver;
        if (current == null) {
            return fallback;
        }

        String translated = current.apply(key, fallback);

        // Both the key and the fallback go to the resolver. A null from it still falls back here,
        // so the result is null only when the fallback is null.
        return translated == null ? fallback : translated;
    }

}
