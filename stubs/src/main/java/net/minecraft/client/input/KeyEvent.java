// Plain stand-in for Minecraft's KeyEvent: a key press with the edit shortcuts.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isPaste() {
        return isEditShortcut(86);
    }

    public boolean isCopy() {
        return isEditShortcut(67);
    }

    public boolean isCut() {
        return isEditShortcut(88);
    }

    private boolean isEditShortcut(int letter) {
        // Extra Shift or Alt still match here, unlike Minecraft.
        return (modifiers & InputQuirks.EDIT_SHORTCUT_KEY_MODIFIER) != 0 && key == letter;
    }
}
