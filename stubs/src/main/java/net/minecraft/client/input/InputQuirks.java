// Plain stand-in for Minecraft's InputQuirks: the edit-shortcut modifier of this platform.
package net.minecraft.client.input;

import java.util.Locale;

public final class InputQuirks {
    /** Super (8) on macOS, else control (2); computed at class init. */
    public static final int EDIT_SHORTCUT_KEY_MODIFIER =
            System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac") ? 8 : 2;

    private InputQuirks() {
    }
}
