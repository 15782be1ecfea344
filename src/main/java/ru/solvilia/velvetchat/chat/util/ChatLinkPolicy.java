/*
 * Maps a link target string to one of four actions. The server scheme is checked first, so join
 * links bypass both link settings. Any other value must pass the enabled switch and
 * URIParser.isHttpUrl. Only then does the confirmation setting choose between opening the link
 * directly and confirming it first.
 */
package ru.solvilia.velvetchat.chat.util;

/**
 * Describes what a chat message link click should do, based on the configured
 * settings.
 */
public final class ChatLinkPolicy {

    /** Link handled in-game: {@code mcserver://address} joins a multiplayer server. */
    public static final String SERVER_SCHEME = "mcserver://";

    private ChatLinkPolicy() {}

    public enum Action {

        /** Nothing should happen; the link is not accepted. */
        REFUSE,
        /** An external web link should be opened directly. */
        OPEN_URL,
        /** An external web link should be shown behind a regular confirmation screen. */
        CONFIRM_URL,
        /** An in-game server join link. */
        JOIN_SERVER

    }

    /**
     * Determine what should happen for a link value.
     *
     * @param value the link target
     * @param linksEnabled whether external links are accepted at all
     * @param confirmationNeeded whether external links need the confirmation screen
     * @return the action to take
     */
    public static Action decide(String value, boolean linksEnabled, boolean confirmationNeeded) {
        // A null value is refused before any setting is read.
        if (value == null) {
            return Action.REFUSE;
        } else if (value.startsWith(SERVER_SCHEME)) {
            // in-game server join links are accepted regardless of the link settings
            return Action.JOIN_SERVER;
        } else if (!linksEnabled) {
            return Action.REFUSE;
        } else if (!URIParser.isHttpUrl(value)) {
            return Action.REFUSE;
        } else {
            return confirmationNeeded ? Action.CONFIRM_URL : Action.OPEN_URL;
        }
    }

    /**
     * Extract the server address from a server join link.
     *
     * @param value the link target
     * @return the address, or {@code null} if this is not a server join link
     */
    public static String serverAddress(String value) {
        // Returns whatever text follows the scheme, unchanged. A value that is exactly the scheme
        // gives an empty string, not null.
        return value != null && value.startsWith(SERVER_SCHEME)
                ? value.substring(SERVER_SCHEME.length())
                : null;
    }

}
