// Plain stand-in for Minecraft's KeyboardHandler: an in-memory clipboard and key input routed to the screen or key mappings.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

/**
 * Keeps the clipboard in memory, starting empty, whereas Minecraft's KeyboardHandler uses the
 * system clipboard through GLFW.
 */
public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }

    public void keyPress(int key, int modifiers) {
        minecraft.getWindow().pressKey(key);
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key, 0, modifiers));
        } else {
            KeyMapping.click(key);
        }
    }

    public void charTyped(int codepoint) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.charTyped(new CharacterEvent(codepoint));
        }
    }
}
