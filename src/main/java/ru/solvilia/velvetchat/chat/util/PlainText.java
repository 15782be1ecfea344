/*
 * Strips legacy section-sign formatting codes with one precompiled expression.
 */
package ru.solvilia.velvetchat.chat.util;

import java.util.regex.Pattern;

/**
 * Text without legacy formatting codes.
 */
public final class PlainText {

    /** A section sign and the code character after it; a trailing lone sign goes too. */
    private static final Pattern FORMATTING_CODE = Pattern.compile("§.?", Pattern.DOTALL);

    private PlainText() {
    }

    /** Drops every {@code §x} formatting code and leaves the rest of the text as it is. */
    public static String of(String text) {
        // DOTALL lets the code character be a line break as well: "a§\nb" becomes "ab".
        return FORMATTING_CODE.matcher(text).replaceAll("");
    }
}
