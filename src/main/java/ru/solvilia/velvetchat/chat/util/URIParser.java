/*
 * Validates chat link targets with java.net.URI, returning false rather than throwing on malformed
 * text.
 */
package ru.solvilia.velvetchat.chat.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Checks on link targets found in chat.
 */
public final class URIParser {

    private URIParser() {
    }

    /** Whether the value is an http or https URL that names a host. */
    public static boolean isHttpUrl(String value) {
        try {
            URI uri = new URI(value);
            String scheme = uri.getScheme();
            return scheme != null
                    && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                    && uri.getHost() != null;
        } catch (URISyntaxException exception) {
            return false;
        }
    }
}
