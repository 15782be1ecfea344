/*
 * Chat component record; the one-argument constructor builds serialized JSON of the form
 * {"text":"..."} from the plain text.
 */
package ru.solvilia.velvetchat.chat;

import java.util.Objects;

public record SimpleChatComponent(String plainText, String serialized) implements ChatComponent {

    public SimpleChatComponent(String plainText) {
        // Null text passes through escapeJson and the concatenation, but the compact constructor's
        // null check then rejects it.
        this(plainText, "{\"text\":\"" + escapeJson(plainText) + "\"}");
    }

    public SimpleChatComponent {
        Objects.requireNonNull(plainText, "Plain text cannot be null!");
    }

    // Escapes characters that would otherwise break the JSON string literal.
    private static String escapeJson(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
}
