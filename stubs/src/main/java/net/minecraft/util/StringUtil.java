// Plain stand-in for Minecraft's StringUtil: the chat text filter.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** Drops the section sign, control characters below 32 and DEL. */
    public static String filterText(String text) {
        StringBuilder filtered = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c != '\u00a7' && c >= 32 && c != 127) {
                filtered.append(c);
            }
        }
        return filtered.toString();
    }
}
