// Plain stand-in for Minecraft's KeyMapping: a named key binding counting its pending clicks.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final int keyCode;
    private int clickCount;

    /**
     * Name, type and category are ignored. Minecraft keys its mappings by name, so a later mapping
     * replaces an earlier one of the same name; here both stay listed and both receive clicks.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public synchronized boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** One more pending click for every mapping bound to the key. */
    public static void click(int keyCode) {
        for (KeyMapping mapping : ALL) {
            if (mapping.keyCode == keyCode) {
                synchronized (mapping) {
                    mapping.clickCount++;
                }
            }
        }
    }

    /** Host use: forgets every mapping when a client is started again in the same JVM. */
    public static void clearAll() {
        ALL.clear();
    }

    public record Category(String id) {
        public static final Category MISC = new Category("misc");
    }
}
