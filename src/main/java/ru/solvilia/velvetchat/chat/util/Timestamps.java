/*
 * Formats millisecond timestamps in the system time zone with user-supplied DateTimeFormatter
 * patterns. Compiled formatters are cached by pattern string. A pattern that fails to compile is
 * cached as the shared default formatter. isValid recognises those failures by reference identity.
 * Formatting errors at run time also fall back to the HH:mm:ss default, so format always returns
 * text.
 */
package ru.solvilia.velvetchat.chat.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Formatting of chat line timestamps.
 */
public final class Timestamps {

    /** The pattern assumed when the configured one cannot be compiled. */
    public static final String DEFAULT_FORMAT = "HH:mm:ss";

    /**
     * Failed patterns are stored too, mapped to DEFAULT_FORMATTER, so a bad pattern is compiled
     * only once. The map is never cleared, so it grows with each distinct pattern string.
     */
    private static final Map<String, DateTimeFormatter> FORMATTERS = new ConcurrentHashMap<>();
    private static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatter.ofPattern(DEFAULT_FORMAT, Locale.ROOT);

    private Timestamps() {}

    /**
     * Format an instant with an arbitrary {@link DateTimeFormatter} pattern.
     *
     * @param epochMillis the instant in epoch milliseconds
     * @param pattern the pattern, see {@link DateTimeFormatter}
     * @return the formatted timestamp, never {@code null}
     */
    public static String format(long epochMillis, String pattern) {
        DateTimeFormatter formatter = formatterFor(pattern);

        try {
            // Uses the JVM default zone, so the same instant can print differently on machines set
            // to different zones.
            return formatter.format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()));
        } catch (RuntimeException ex) {
            // A pattern can compile and still fail here. The output then falls back to the default
            // pattern rather than throwing.
            return DEFAULT_FORMATTER.format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()));
        }
    }

    /**
     * Whether the pattern can be compiled.
     *
     * @param pattern the pattern, see {@link DateTimeFormatter}
     * @return {@code true} when the configured pattern can be used as-is
     */
    public static boolean isValid(String pattern) {
        // Depends on failed compiles returning the very same DEFAULT_FORMATTER instance. The
        // pattern "HH:mm:ss" itself compiles to a new instance and still counts as valid.
        return pattern != null && !pattern.isBlank() && formatterFor(pattern) != DEFAULT_FORMATTER;
    }

    private static DateTimeFormatter formatterFor(String pattern) {
        if (pattern == null || pattern.isBlank()) {
            return DEFAULT_FORMATTER;
        }

        // The check and the later put are separate steps. Two threads compiling the same new
        // pattern at once may both compile it, and the last put wins.
        DateTimeFormatter cached = FORMATTERS.get(pattern);
        if (cached != null) {
            return cached;
        }

        DateTimeFormatter compiled;
        try {
            compiled = DateTimeFormatter.ofPattern(pattern, Locale.ROOT);
        } catch (IllegalArgumentException | DateTimeParseException ex) {
            compiled = DEFAULT_FORMATTER;
        }

        FORMATTERS.put(pattern, compiled);

        return compiled;
    }

}
