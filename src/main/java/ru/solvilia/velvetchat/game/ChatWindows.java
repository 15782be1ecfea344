package ru.solvilia.velvetchat.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;

import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.ChatWindowInteraction;
import ru.solvilia.velvetchat.chat.util.Rectangle;

/** Live lookups over the windows the controller owns. */
public final class ChatWindows {

    private ChatWindows() {
    }

    /** Every window of the controller, in its order. */
    public static List<ChatWindow> all() {
        final VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return List.of();
        }
        // A fresh copy, so callers may reorder it without touching the controller's list.
        return new ArrayList<>(core.controller().getWindows());
    }

    /**
     * Windows from the last drawn one to the first — the topmost window is answered for first,
     * as it is drawn last.
     */
    public static List<ChatWindow> topmostFirst() {
        final List<ChatWindow> windows = all();
        Collections.reverse(windows);
        return windows;
    }

    /** The window's own bounds on the current screen. */
    public static Rectangle boundsOf(final ChatWindow window) {
        final Rectangle screen = screenBounds();
        // This matches the bounds the renderer draws with, so hit tests line up with what is on
        // screen.
        return ChatWindowInteraction.confineToUsable(window.config().getPosition(screen), screen);
    }

    /** The topmost window a point touches, or {@code null} when the pointer misses them all. */
    public static ChatWindow at(final double x, final double y) {
        for (final ChatWindow window : topmostFirst()) {
            // Every zone other than OUTSIDE counts as a hit, including the menu button and the
            // resize zone.
            if (ChatWindowInteraction.zoneAt(boundsOf(window), ChatWindowRenderer.MENU_BUTTON_WIDTH,
                    x, y) != ChatWindowInteraction.Zone.OUTSIDE) {
                return window;
            }
        }
        return null;
    }

    /** The current gui-scaled screen, the frame all positions are defined against. */
    public static Rectangle screenBounds() {
        final Minecraft minecraft = Minecraft.getInstance();
        return new Rectangle(0, 0, minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight());
    }
}
