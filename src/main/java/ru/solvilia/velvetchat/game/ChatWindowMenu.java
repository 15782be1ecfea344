/*
 * Shows one popup menu at a time, attached to a chat window, whose entries create a tab, create a
 * window, open the active tab's settings, or delete the window. The window it belongs to is kept
 * in a static field, and a non-null owner is what makes the menu open; its bounds are computed
 * when it is toggled open. Rendering reveals the menu downward with an opening animation and fades
 * a hover highlight for each row. A click maps its height to an item index, closes the menu and
 * then runs that item's action. The item list is rebuilt on every call rather than stored.
 */
package ru.solvilia.velvetchat.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.ChatWindowInteraction;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;
import ru.solvilia.velvetchat.chat.util.AnimatedFloat;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.Translations;

/**
 * The popup menu of a chat window.
 *
 * <p>It creates tabs, creates windows, opens {@link ChatWindowSettings} for
 * the tab that is active, and deletes a window that is no longer wanted.
 */
public final class ChatWindowMenu {

    public static final int ITEM_HEIGHT = 12;

    public static final int MINIMUM_WIDTH = 90;

    private static final int BACKGROUND = 0xE0101010;

    private static final int HOVER = 0x60FFFFFF;

    private static final int TEXT = 0xFFFFFFFF;

    private static final int ACCENT = 0xFF5A8CFF;

    private static final int CORNER = 3;

    private static final int ICON_SIZE = 10;

    /**
     * Labels start 17 pixels from the left edge, past the icon drawn from 3 to 13.
     */
    private static final int LABEL_INSET = 17;

    private static final int RIGHT_INSET = 6;

    private static final int VERTICAL_PADDING = 1;

    /**
     * Durations, in milliseconds, of the opening animation and of each hover fade.
     */
    private static final long OPEN_MILLIS = 140L;

    private static final long HOVER_MILLIS = 90L;

    /**
     * The window the menu belongs to; null means the menu is closed.
     */
    private static ChatWindow owner;

    /**
     * Only meaningful while owner is set; recomputed on each opening.
     */
    private static Rectangle bounds = new Rectangle(0.0f, 0.0f, 0.0f, 0.0f);

    private static final AnimatedFloat opening = new AnimatedFloat(0.0f, OPEN_MILLIS);

    /**
     * Hover animations keyed by item index, created on first use and dropped on each opening.
     */
    private static final Map<Integer, AnimatedFloat> HOVERS = new HashMap<>();

    private ChatWindowMenu() {
    }

    public static boolean isOpen() {
        return owner != null;
    }

    public static void close() {
        owner = null;
    }

    /**
     * Drops the menu if the window it is attached to is no longer among
     * {@code windows}.
     */
    public static void retainAll(Collection<ChatWindow> windows) {
        if (owner != null && !windows.contains(owner)) {
            owner = null;
        }
    }

    /**
     * Opens the menu under {@code windowBounds}, or closes it if it is already
     * open for this window.
     */
    public static void toggle(ChatWindow window, Rectangle windowBounds) {
        // Toggling for the window that already owns the menu closes it.
        if (owner == window) {
            owner = null;
            return;
        }

        owner = window;
        opening.set(0.0f);
        // Restarts the opening animation from 0 so each opening grows from nothing to full height.
        opening.target(1.0f, System.currentTimeMillis());
        HOVERS.clear();

        List<Item> items = items();
        int width = widthOf(items);
        // Right-aligned with the window, but never left of x 0; the top sits just below the
        // window's tab bar.
        float x = Math.max(0.0f, windowBounds.getMaxX() - width);
        // Example: window bounds with maxX 200 and a width of 90 give x 110; with maxX 60 the menu
        // starts at x 0 and reaches past the window's right side.
        float y = windowBounds.getY() + ChatWindowInteraction.TAB_BAR_HEIGHT;

        bounds = new Rectangle(x, y, x + width, y + heightOf(items.size()));
    }

    private static int heightOf(int itemCount) {
        // Example: 3 items give 3 * 12 + 2 = 38 pixels, and 4 items give 50.
        return itemCount * ITEM_HEIGHT + VERTICAL_PADDING * 2;
    }

    /**
     * Example: a widest label of 100 pixels gives 17 + 100 + 6 = 123; a widest label of 40 gives
     * 63, raised to the minimum of 90.
     */
    private static int widthOf(List<Item> items) {
        Font font = fontOrNull();
        if (font == null) {
            return MINIMUM_WIDTH;
        }

        int widest = 0;
        for (Item item : items) {
            widest = Math.max(widest, font.width(item.label()));
        }

        return Math.max(MINIMUM_WIDTH, LABEL_INSET + widest + RIGHT_INSET);
    }

    /**
     * Null when there is no client or its classes cannot be used.
     */
    private static Font fontOrNull() {
        // LinkageError is caught as well, so width is measured without failing when the client
        // classes cannot be loaded, falling back to the minimum width.
        try {
            Minecraft client = Minecraft.getInstance();

            return client == null ? null : client.font;
        } catch (Exception | LinkageError missing) {
            return null;
        }
    }

    /**
     * Draws the menu if it is open.
     */
    public static void render(GuiGraphicsExtractor extractor, Font font, double mouseX, double mouseY) {
        if (owner == null) {
            return;
        }

        long now = System.currentTimeMillis();
        List<Item> items = items();

        float openness = opening.valueAt(now);
        int fullHeight = heightOf(items.size());
        // Example: a full height of 38 at openness 0.5 shows 19 pixels; at openness 0 at least 1
        // pixel is still drawn.
        int shownHeight = Math.max(1, Math.round(fullHeight * openness));
        int top = (int) bounds.getY();
        int bottom = top + shownHeight;

        Panels.roundedFill(extractor, (int) bounds.getX(), top,
                (int) bounds.getMaxX(), bottom, CORNER, BACKGROUND);

        for (int i = 0; i < items.size(); i++) {
            int itemTop = top + VERTICAL_PADDING + i * ITEM_HEIGHT;
            // Rows are drawn only once they fit inside the revealed height. With 19 pixels shown,
            // row 0 needs 1 + 12 + 1 = 14 and is drawn, row 1 needs 26 and stops the loop, since
            // later rows lie lower.
            if (itemTop + ITEM_HEIGHT + VERTICAL_PADDING > bottom) {
                break;
            }

            Item item = items.get(i);
            boolean hovered = mouseY >= itemTop && mouseY < itemTop + ITEM_HEIGHT
                    && mouseX >= bounds.getX() && mouseX < bounds.getMaxX();

            float highlight = hover(i).valueAt(now);
            // The highlight is read before it is retargeted, so a row starts fading in on the
            // frame after the cursor reaches it.
            hover(i).target(hovered ? 1.0f : 0.0f, now);

            if (highlight > 0.0f) {
                Panels.roundedFill(extractor,
                        (int) bounds.getX() + 1, itemTop,
                        (int) bounds.getMaxX() - 1, itemTop + ITEM_HEIGHT,
                        CORNER, IconPainter.withAlpha(HOVER, highlight));
            }

            Rectangle iconArea = new Rectangle(
                    (int) bounds.getX() + 3, itemTop + 2,
                    (int) bounds.getX() + 3 + ICON_SIZE, itemTop + 2 + ICON_SIZE);
            // Icon and label fade in with the opening, at the same openness used for the height.
            IconPainter.draw(extractor, item.icon(), iconArea, TEXT, openness);

            extractor.text(font, item.label(),
                    (int) bounds.getX() + LABEL_INSET, itemTop + 3,
                    IconPainter.withAlpha(TEXT, openness), false);
        }
    }

    private static AnimatedFloat hover(int index) {
        return HOVERS.computeIfAbsent(index, key -> new AnimatedFloat(0.0f, HOVER_MILLIS));
    }

    /**
     * Same bounds test as mouseClicked, but it never closes the menu.
     */
    public static boolean contains(double mouseX, double mouseY) {
        return owner != null
                && mouseX >= bounds.getX() && mouseX < bounds.getMaxX()
                && mouseY >= bounds.getY() && mouseY < bounds.getMaxY();
    }

    /**
     * Clicks inside the menu activate the item under the cursor and are
     * consumed. A click outside closes the menu and is not consumed.
     */
    public static boolean mouseClicked(double mouseX, double mouseY) {
        if (owner == null) {
            return false;
        }

        // A click outside closes the menu and is not consumed, so it still reaches whatever lies
        // under it.
        if (mouseX < bounds.getX() || mouseX >= bounds.getMaxX()
                || mouseY < bounds.getY() || mouseY >= bounds.getMaxY()) {
            owner = null;
            return false;
        }

        // Example: bounds y 50 and a click at y 64 give (64 - 50 - 1) / 12, cut to index 1. A
        // click in the bottom padding gives an index past the list and is consumed without an
        // action.
        int index = (int) ((mouseY - bounds.getY() - VERTICAL_PADDING) / ITEM_HEIGHT);
        List<Item> items = items();
        if (index < 0 || index >= items.size()) {
            return true;
        }

        ChatWindow window = owner;
        // items were built while owner was still set, so the list matches the drawn one; the menu
        // is closed before the action runs, so the action sees it closed.
        owner = null;
        items.get(index).action().accept(window);
        return true;
    }

    /**
     * Built fresh on every use: the delete entry is only offered for a window
     * that is not the main one while more than one window exists.
     */
    private static List<Item> items() {
        List<Item> items = new ArrayList<>();
        items.add(new Item(Translations.get("velvetchat.menu.new_tab", "New tab"), Icons.PLUS, ChatWindowMenu::createTab));
        items.add(new Item(Translations.get("velvetchat.menu.new_window", "New window"), Icons.PLUS, ChatWindowMenu::createWindow));
        items.add(new Item(Translations.get("velvetchat.menu.settings", "Settings"), Icons.GEAR, ChatWindowMenu::openSettings));

        VelvetChatCore core = VelvetChat.core();
        // The delete entry needs a core, an owner, more than one window, and an owner that is not
        // the main window.
        if (core != null && owner != null && core.controller().getWindows().size() > 1 && !core.defaultController().isMainWindow(owner)) {
            items.add(new Item(Translations.get("velvetchat.menu.delete", "Delete"), Icons.BIN, ChatWindowMenu::deleteWindow));
        }

        return items;
    }

    /**
     * Creates an empty custom tab, saves it, switches to it and opens its settings.
     */
    private static void createTab(ChatWindow window) {
        // The new tab has an empty name; it is saved before the switch, and its settings open so
        // it can be set up right away.
        ChatTab tab = window.createTab(RootChatTabConfig.Type.CUSTOM, "");
        window.save();
        VelvetChat.switchToTab(tab);
        ChatWindowSettings.openTabSettings(window, tab);
    }

    private static void createWindow(ChatWindow window) {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }
        // The window passed in is not used; the new window comes from the default controller and
        // is saved at once.
        core.defaultController().createWindow();
        VelvetChat.saveConfig();
    }

    private static void deleteWindow(ChatWindow window) {
        VelvetChatCore core = VelvetChat.core();
        // The conditions for offering the delete entry are checked again when it runs.
        if (core == null || core.controller().getWindows().size() <= 1 || core.defaultController().isMainWindow(window)) {
            return;
        }

        // The window's settings state is dropped before the window is deleted, and its scroll is
        // reset.
        ChatWindowSettings.forget(window);
        core.defaultController().deleteWindow(window);
        ChatWindowRenderer.resetScroll(window);
        VelvetChat.saveConfig();
    }

    private static void openSettings(ChatWindow window) {
        ChatWindowSettings.openTabSettings(window, window.getActiveTab());
    }

    /**
     * One menu entry: its translated label, the icon drawn beside it, and the action run with the
     * owner window.
     */
    private record Item(String label, Identifier icon, Consumer<ChatWindow> action) {
    }
}
