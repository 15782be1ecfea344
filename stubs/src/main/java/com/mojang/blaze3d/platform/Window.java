// Plain stand-in for Blaze3D's Window: a fixed 640x360 GUI without a real GLFW window, plus the keys pressed.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Window {
    private final Set<Integer> keysDown = ConcurrentHashMap.newKeySet();

    public int getGuiScaledWidth() {
        // Fixed, where the real Window derives it from the framebuffer size and GUI scale.
        return 640;
    }

    public int getGuiScaledHeight() {
        // Also fixed; the drag tests count on 360 when they expect the bottom limit of 360 - 26.
        return 360;
    }

    /** There is no GLFW window. */
    public long handle() {
        return 0L;
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    /** Host use: the stand-in keyboard holds a key once it is pressed; nothing releases it. */
    public void pressKey(int key) {
        keysDown.add(key);
    }
}
