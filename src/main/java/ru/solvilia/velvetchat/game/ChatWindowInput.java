/*
 * Turns mouse presses, drags, releases and scrolls over chat windows into actions: copying a
 * message, switching tabs, toggling the window menu, and moving or resizing a window. A press that
 * starts a move or resize stores the window, a private copy of its bounds and the grab offset in
 * static fields. Each drag step updates that copy and writes it into the window's config, and the
 * release clears the fields and saves the config once. The window settings panel gets the first
 * chance at body clicks, drags, releases and scrolls. Handlers return true when they consumed the
 * event.
 */
package ru.solvilia.velvetchat.game;

import java.util.List;

import net.minecraft.client.Minecraft;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.ChatWindowInteraction;
import ru.solvilia.velvetchat.chat.advanced.MessageLineLayout;
import ru.solvilia.velvetchat.chat.advanced.TabBarLayout;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.Translations;

public final class ChatWindowInput {

    private static final int LEFT_BUTTON = 0;
    private static final int RIGHT_BUTTON = 1;

    /**
     * OUTSIDE means no gesture is running; the fields below only hold meaning while this is
     * TAB_BAR (move) or RESIZE.
     */
    private static ChatWindowInteraction.Zone dragging = ChatWindowInteraction.Zone.OUTSIDE;
    private static ChatWindowInteraction.Edge resizingEdge;
    private static ChatWindow gestureWindow;
    private static double grabOffsetX;
    private static double grabOffsetY;

    /**
     * The gesture's own copy of the window bounds, replaced on each drag step and written back
     * into the window config.
     */
    private static Rectangle working;

    private ChatWindowInput() {
    }

    public static boolean mouseClicked(double mouseX, double mouseY) {
        return mouseClicked(mouseX, mouseY, LEFT_BUTTON);
    }

    public static boolean mouseClicked(double mouseX, double mouseY, int button) {
        VelvetChatCore core = VelvetChat.core();
        // With no core or with the chat disabled, no press is consumed, so the game handles it as
        // usual.
        if (core == null || !core.chatSetting().enabled().get()) {
            return false;
        }

        if (button == RIGHT_BUTTON) {
            return copyMessageAt(mouseX, mouseY);
        }

        ChatWindow window = ChatWindows.at(mouseX, mouseY);
        if (window == null) {
            return false;
        }
        Rectangle bounds = ChatWindows.boundsOf(window);

        ChatWindowInteraction.Zone zone = ChatWindowInteraction.zoneAt(bounds, ChatWindowRenderer.MENU_BUTTON_WIDTH, mouseX, mouseY);
        // Settings controls drawn in the body take the click before tab buttons and dragging.
        if (zone == ChatWindowInteraction.Zone.BODY && ChatWindowSettings.mouseClicked(window, ChatWindowInteraction.bodyOf(bounds), mouseX, mouseY)) {
            return true;
        }

        // Tab buttons win over the zone below them; -1 means the point is on no tab.
        int tab = TabBarLayout.find(ChatWindowRenderer.tabButtons(window), mouseX, mouseY);
        if (tab != -1) {
            switchToTab(window, tab);
            return true;
        }

        switch (zone) {
            case MENU_BUTTON:
                ChatWindowMenu.toggle(window, bounds);
                return true;
            case TAB_BAR:
                return startDrag(window, core.chatSetting().draggable().get() ? ChatWindowInteraction.Zone.TAB_BAR : ChatWindowInteraction.Zone.OUTSIDE, bounds, mouseX, mouseY);
            case BODY:
                // A press on the body moves the window just like one on the tab bar; with dragging
                // turned off the gesture is cleared and the press is not consumed.
                return startDrag(window, core.chatSetting().draggable().get() ? ChatWindowInteraction.Zone.TAB_BAR : ChatWindowInteraction.Zone.OUTSIDE, bounds, mouseX, mouseY);
            case RESIZE:
                if (!core.chatSetting().resizeable().get()) {
                    return false;
                }
                // The edge is set here because startDrag keeps it only for RESIZE and clears it
                // for any other zone.
                resizingEdge = ChatWindowInteraction.edgeAt(bounds, mouseX, mouseY);
                return startDrag(window, ChatWindowInteraction.Zone.RESIZE, bounds, mouseX, mouseY);
            default:
                return false;
        }
    }

    /**
     * Starts or cancels a gesture. Example of the grab offset: bounds x 100 and a press at x 130
     * give an offset of 30, so a later drag to x 200 asks for a left edge of 170.
     */
    private static boolean startDrag(ChatWindow window, ChatWindowInteraction.Zone zone, Rectangle bounds, double mouseX, double mouseY) {
        dragging = zone;
        if (zone == ChatWindowInteraction.Zone.OUTSIDE) {
            gestureWindow = null;
            working = null;
            resizingEdge = null;
            return false;
        }

        gestureWindow = window;
        working = copyOf(bounds);
        grabOffsetX = mouseX - bounds.getX();
        grabOffsetY = mouseY - bounds.getY();
        if (zone != ChatWindowInteraction.Zone.RESIZE) {
            resizingEdge = null;
        }
        return true;
    }

    /**
     * Copies the rectangle so that the gesture works on its own instance.
     */
    private static Rectangle copyOf(Rectangle rectangle) {
        Rectangle copy = new Rectangle();
        // Coordinates are truncated to whole pixels when copied.
        copy.setBounds((int) rectangle.getX(), (int) rectangle.getY(), (int) rectangle.getMaxX(), (int) rectangle.getMaxY());
        return copy;
    }

    /**
     * The edge of this window that a press at this point would resize, or,
     * during a resize of this window, the edge being resized.
     */
    public static ChatWindowInteraction.Edge highlightedEdge(ChatWindow window, Rectangle bounds, double mouseX, double mouseY) {
        // While a gesture runs, only the window being resized shows an edge, and it is the edge
        // chosen at the press, not the one under the cursor.
        if (dragging != ChatWindowInteraction.Zone.OUTSIDE) {
            return window == gestureWindow && dragging == ChatWindowInteraction.Zone.RESIZE ? resizingEdge : null;
        }

        // No highlight unless the point resolves to this very window, so overlapping windows do
        // not both light up.
        if (ChatWindows.at(mouseX, mouseY) != window) {
            return null;
        }

        int tab = TabBarLayout.find(ChatWindowRenderer.tabButtons(window), mouseX, mouseY);
        // Over a tab button no edge is shown, which matches mouseClicked, where the tab click wins
        // over a resize.
        if (tab == -1 && ChatWindowInteraction.zoneAt(bounds, ChatWindowRenderer.MENU_BUTTON_WIDTH, mouseX, mouseY) == ChatWindowInteraction.Zone.RESIZE) {
            return ChatWindowInteraction.edgeAt(bounds, mouseX, mouseY);
        }
        return null;
    }

    public static boolean isResizing(ChatWindow window) {
        return dragging == ChatWindowInteraction.Zone.RESIZE && window == gestureWindow;
    }

    public static boolean isResizing() {
        return dragging == ChatWindowInteraction.Zone.RESIZE;
    }

    public static boolean mouseDragged(double mouseX, double mouseY) {
        // A settings slider under the cursor takes the drag even when no move or resize is
        // running.
        ChatWindow onPicker = ChatWindows.at(mouseX, mouseY);
        if (onPicker != null) {
            if (ChatWindowSettings.mouseDragged(onPicker, ChatWindowInteraction.bodyOf(ChatWindows.boundsOf(onPicker)), mouseX)) {
                return true;
            }
        }

        if (dragging == ChatWindowInteraction.Zone.OUTSIDE || working == null || gestureWindow == null) {
            return false;
        }

        Rectangle screen = ChatWindows.screenBounds();

        if (dragging == ChatWindowInteraction.Zone.RESIZE) {
            // A resize whose edge could not be found still swallows the drag but changes nothing.
            if (resizingEdge == null) {
                return true;
            }
            working = ChatWindowInteraction.resizedTo(working, resizingEdge, mouseX, mouseY, screen);
        } else {
            // The target top-left is the cursor minus the grab offset taken at the press, so the
            // window keeps its position relative to the cursor.
            working = ChatWindowInteraction.movedTo(working, mouseX - grabOffsetX, mouseY - grabOffsetY, screen);
        }
        // The position goes into the window config on every step, but it is written to disk only
        // on release.
        gestureWindow.config().setPosition(screen, working);
        return true;
    }

    public static boolean mouseReleased() {
        boolean pickerFinished = false;
        for (ChatWindow window : ChatWindows.all()) {
            // The non-short-circuit |= makes every window's settings panel see the release, even
            // after one has already reported finishing.
            pickerFinished |= ChatWindowSettings.mouseReleased(window);
        }
        if (dragging == ChatWindowInteraction.Zone.OUTSIDE) {
            return pickerFinished;
        }

        // Ends the gesture and saves the moved or resized position once.
        dragging = ChatWindowInteraction.Zone.OUTSIDE;
        resizingEdge = null;
        gestureWindow = null;
        working = null;
        VelvetChat.saveConfig();
        return true;
    }

    public static boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        VelvetChatCore core = VelvetChat.core();
        if (core == null || !core.chatSetting().enabled().get()) {
            return false;
        }

        ChatWindow window = ChatWindows.at(mouseX, mouseY);
        if (window == null) {
            return false;
        }
        Rectangle bounds = ChatWindows.boundsOf(window);

        Rectangle body = ChatWindowInteraction.bodyOf(bounds);

        if (ChatWindowSettings.isOpen(window)) {
            // With the settings panel open, the wheel scrolls the panel instead of the messages.
            return ChatWindowSettings.mouseScrolled(window, body, amount);
        }

        Minecraft minecraft = Minecraft.getInstance();
        // One pixel of spacing per line, as in copyMessageAt. Example: a body 50 high with a font
        // line height of 9 gives 5 visible lines; a body 5 high gives 0, raised to 1.
        int lineHeight = minecraft.font.lineHeight + 1;
        int visibleLines = Math.max(1, (int) body.getHeight() / lineHeight);
        // The renderer's wrap width, marker strip included, as in copyMessageAt, or scroll and
        // click positions point at other lines than the drawn ones.
        int totalLines = ChatWindowRenderer.visibleLines(window.getActiveTab(), minecraft.font, ChatWindowRenderer.wrapWidth(window.getActiveTab(), body), true).size();
        // Each wheel step scrolls 3 lines whatever its size: amount 0.5 gives 3, -2 gives -3, and
        // 0 gives no scroll.
        ChatWindowRenderer.scrollBy(window, (int) Math.signum(amount) * 3, visibleLines, totalLines);
        return true;
    }

    private static boolean copyMessageAt(double mouseX, double mouseY) {
        ChatWindow window = ChatWindows.at(mouseX, mouseY);
        if (window == null) {
            return false;
        }

        Rectangle bounds = ChatWindows.boundsOf(window);

        if (ChatWindowSettings.isOpen(window)) {
            // No copying while the settings panel covers the messages.
            return false;
        }

        Rectangle body = ChatWindowInteraction.bodyOf(bounds);
        Minecraft minecraft = Minecraft.getInstance();
        int lineHeight = minecraft.font.lineHeight + 1;
        List<ChatWindowRenderer.Line> lines = ChatWindowRenderer.visibleLines(window.getActiveTab(), minecraft.font, ChatWindowRenderer.wrapWidth(window.getActiveTab(), body), true);
        // Maps the cursor height to an index in lines using the current scroll offset; NONE when
        // the point lies on no drawn line.
        int line = MessageLineLayout.lineAt(body, lineHeight, lines.size(), ChatWindowRenderer.scrollOffset(window), mouseY);
        if (line == MessageLineLayout.NONE) {
            return false;
        }

        AdvancedChatMessage message = lines.get(line).message();
        if (message == null) {
            // Lines carrying no message are not copied, and the click is not consumed.
            return false;
        }

        String text = ChatWindowRenderer.copyTextOf(window.getActiveTab(), message);
        // An empty copy text leaves the clipboard as it was and lets the click through.
        if (text.isEmpty()) {
            return false;
        }

        minecraft.keyboardHandler.setClipboard(text);
        VelvetChat.showClientMessage(Translations.get("velvetchat.message.copied", "Message copied"));
        return true;
    }

    /**
     * slot is matched against each tab's configured index, not its position in the list; when no
     * tab matches, nothing changes.
     */
    static void switchToTab(ChatWindow window, int slot) {
        for (ChatTab tab : window.getTabs()) {
            if (tab.rootConfig().index().get() == slot) {
                VelvetChat.switchToTab(tab);
                ChatWindowRenderer.resetScroll(window);
                return;
            }
        }
    }

    /**
     * Returns the first window the controller yields, or null when it has none.
     */
    static ChatWindow activeWindow(VelvetChatCore core) {
        for (ChatWindow window : core.controller().getWindows()) {
            return window;
        }
        return null;
    }

    static Rectangle screenBounds() {
        return ChatWindows.screenBounds();
    }
}
