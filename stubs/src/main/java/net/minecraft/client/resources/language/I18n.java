// Plain stand-in for Minecraft's I18n: translates through the current Language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    public static String get(String key, Object... args) {
        String text = Language.getInstance().getOrDefault(key, key);
        // A bad format string throws here, while Minecraft's I18n returns "Format error: "
        // followed by the text.
        return args.length == 0 ? text : String.format(text, args);
    }
}
