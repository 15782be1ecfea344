package ru.solvilia.velvetchat.game;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.ChatWindowInteraction;
import ru.solvilia.velvetchat.chat.advanced.CursorShape;
import ru.solvilia.velvetchat.chat.advanced.IngameChatTab;
import ru.solvilia.velvetchat.chat.advanced.TabBarLayout;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.ChatWindowConfig;
import ru.solvilia.velvetchat.chat.filter.FilterChatService;
import ru.solvilia.velvetchat.chat.filter.FilterColor;
import ru.solvilia.velvetchat.chat.util.AnimatedFloat;
import ru.solvilia.velvetchat.chat.util.PlainText;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.Timestamps;

/**
 * Renders the client chat windows: their tab bars, resize edges, settings and message logs.
 */
public final class ChatWindowRenderer {

    /** Gap between a window's rectangle and its content. */
    public static final int PADDING = 2;

    /** Width of the left-edge marker strip that flags the first line of a message. */
    public static final int MARKER_WIDTH = 2;

    /** Gap between the marker strip and the line it flags. */
    public static final int MARKER_GAP = 2;

    public static final int MARKER_INSET = 2;

    /** Width of the menu button at the right end of the tab bar. */
    public static final int MENU_BUTTON_WIDTH = 10;

    private static final String MENU_GLYPH = "\u2261";

    /** Body colour used when a window has no active tab. */
    private static final int BACKGROUND = 0x80000000;

    private static final int TAB_BAR_BACKGROUND = 0x90101010;
    private static final int ACTIVE_TAB_BACKGROUND = 0xC0303060;
    private static final int UNREAD_BADGE = 0xFFFFFFFF;
    private static final int UNDERLINE_HEIGHT = 2;
    private static final int UNREAD_MARK = 3;
    private static final int EDGE_HIGHLIGHT = 0xFFFFFFFF;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int INACTIVE_TEXT = 0xFFA0A0A0;
    private static final int ACCENT = 0xFF5A8CFF;

    /** Animation durations for the active tab underline and the edge glow. */
    private static final long TAB_SLIDE_MILLIS = 160L;
    private static final long EDGE_FADE_MILLIS = 120L;

    /** Closed-chat fade timing: how long a message stays fully visible and how long it fades. */
    private static final long VISIBLE_MILLIS = 10000L;
    private static final long FADE_MILLIS = 1000L;

    /** Tab buttons laid out for each window during the last frame drawn with the chat open. */
    private static final Map<ChatWindow, List<TabBarLayout.Entry>> TAB_BUTTONS = new IdentityHashMap<>();

    /** Lines scrolled back from the bottom of each window's chat, keyed by window identity. */
    private static final Map<ChatWindow, Integer> SCROLL = new IdentityHashMap<>();

    private static final Map<ChatWindow, AnimatedFloat> ACTIVE_LEFT = new IdentityHashMap<>();
    private static final Map<ChatWindow, AnimatedFloat> ACTIVE_WIDTH = new IdentityHashMap<>();
    private static final Map<ChatWindow, AnimatedFloat> EDGE_GLOW = new IdentityHashMap<>();

    private static long framesWithChatOpen;
    private static long framesWithChatClosed;

    private ChatWindowRenderer() {
    }

    /** The tabs drawn for a window during the last frame with the chat open. */
    public static List<TabBarLayout.Entry> tabButtons(final ChatWindow window) {
        return TAB_BUTTONS.getOrDefault(window, List.of());
    }

    /** Lines scrolled back from the bottom of {@code window}'s chat. */
    public static int scrollOffset(final ChatWindow window) {
        return SCROLL.getOrDefault(window, 0);
    }

    /**
     * Scrolls {@code window}'s chat by {@code lines}, clamped to the available range.
     *
     * @param lineCount the total wrapped lines of the active tab
     * @param maxLines  the lines that fit in the window
     */
    public static void scrollBy(final ChatWindow window, final int lines,
                                final int maxLines, final int lineCount) {
        final int offset = scrollOffset(window) + lines;
        SCROLL.put(window, Math.max(0, Math.min(offset, Math.max(0, lineCount - maxLines))));
    }

    /** Snaps a window's chat back to the newest lines. */
    public static void resetScroll(final ChatWindow window) {
        SCROLL.remove(window);
    }

    /** Snaps every window's chat back to the newest lines. */
    public static void resetScroll() {
        SCROLL.clear();
    }

    private static AnimatedFloat activeLeft(final ChatWindow window) {
        return ACTIVE_LEFT.computeIfAbsent(window, key -> new AnimatedFloat(0F, TAB_SLIDE_MILLIS));
    }

    private static AnimatedFloat activeWidth(final ChatWindow window) {
        return ACTIVE_WIDTH.computeIfAbsent(window, key -> new AnimatedFloat(0F, TAB_SLIDE_MILLIS));
    }

    private static AnimatedFloat edgeGlow(final ChatWindow window) {
        return EDGE_GLOW.computeIfAbsent(window, key -> new AnimatedFloat(0F, EDGE_FADE_MILLIS));
    }

    /**
     * Returns an empty string for a null text or a width of zero or less. Otherwise characters are
     * dropped from the end until the text plus an ellipsis fits, so a width too narrow even for
     * one character yields a lone ellipsis.
     */
    private static String trimTo(final Font font, final String text, final int width) {
        if (width <= 0 || text == null) {
            return "";
        }
        if (font.width(text) <= width) {
            return text;
        }
        String trimmed = text;
        while (!trimmed.isEmpty() && font.width(trimmed + '…') > width) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + '…';
    }

    /**
     * Shrinks the rectangle by the same amount on all four sides, so width and height each lose
     * twice that amount.
     */
    private static Rectangle inset(final Rectangle rectangle, final float by) {
        return new Rectangle(rectangle.getX() + by, rectangle.getY() + by,
                rectangle.getMaxX() - by, rectangle.getMaxY() - by);
    }

    /** @return how many frames were rendered with the chat open */
    public static long framesWithChatOpen() {
        return framesWithChatOpen;
    }

    /** @return how many frames were rendered with the chat closed */
    public static long framesWithChatClosed() {
        return framesWithChatClosed;
    }

    /** @return whether the client chat is currently enabled */
    public static boolean isActive() {
        // Reports false while the core is not yet available, the same as when the chat setting is
        // off.
        final VelvetChatCore core = VelvetChat.core();
        return core != null && core.chatSetting().enabled().get();
    }

    /**
     * Renders every visible window and updates the mouse cursor.
     *
     * @param chatOpen whether the player has the chat open
     * @return {@code true} when the client chat was drawn
     */
    public static boolean render(final GuiGraphicsExtractor extractor, final Font font,
                                 final boolean chatOpen, final double mouseX, final double mouseY) {
        final VelvetChatCore core = VelvetChat.core();
        // Returning false here lets the caller draw its own chat instead, and no frame counter
        // moves.
        if (core == null || !core.chatSetting().enabled().get()) {
            return false;
        }
        if (chatOpen) {
            framesWithChatOpen++;
        } else {
            framesWithChatClosed++;
            // A closed chat closes the window menu every frame, so the menu never outlives the
            // chat.
            ChatWindowMenu.close();
        }

        final Minecraft minecraft = Minecraft.getInstance();
        final Rectangle screen = new Rectangle(0, 0,
                minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight());
        // The loop runs over a copy of the controller's window list.
        final List<ChatWindow> windows = new ArrayList<>(core.controller().getWindows());
        // Per-window state for windows the controller no longer owns is dropped on every frame.
        TAB_BUTTONS.keySet().retainAll(windows);
        SCROLL.keySet().retainAll(windows);
        ACTIVE_LEFT.keySet().retainAll(windows);
        ACTIVE_WIDTH.keySet().retainAll(windows);
        EDGE_GLOW.keySet().retainAll(windows);
        ChatWindowSettings.retainAll(windows);
        ChatWindowMenu.retainAll(windows);
        for (final ChatWindow window : windows) {
            renderWindow(extractor, font, window, screen, chatOpen, mouseX, mouseY);
        }
        // With the chat closed, the pointer is forced back to the arrow.
        MouseCursors.apply(chatOpen ? cursorAt(windows, screen, mouseX, mouseY) : CursorShape.ARROW);
        return true;
    }

    /**
     * The shape the pointer asks for over the first window under it, or the arrow over empty
     * space.
     */
    private static CursorShape cursorAt(final List<ChatWindow> windows, final Rectangle screen,
                                        final double mouseX, final double mouseY) {
        // The open menu takes precedence over every window. After it come settings, tabs, the menu
        // button, resize edges, and finally any other part of a window.
        if (ChatWindowMenu.contains(mouseX, mouseY)) {
            return CursorShape.HAND;
        }
        for (final ChatWindow window : windows) {
            final Rectangle bounds = ChatWindowInteraction.confineToUsable(
                    window.config().getPosition(screen), screen);
            // Windows that are not drawn while the chat is open give no cursor.
            if (!window.config().getVisibility().drawnWhile(true)) {
                continue;
            }
            final CursorShape settings = ChatWindowSettings.cursorAt(window,
                    ChatWindowInteraction.bodyOf(bounds), mouseX, mouseY);
            if (settings != null) {
                return settings;
            }
            // Tab hits use the geometry stored by the last open-chat frame, not a fresh layout.
            if (TabBarLayout.find(tabButtons(window), mouseX, mouseY) != -1) {
                return CursorShape.HAND;
            }
            final ChatWindowInteraction.Zone zone = ChatWindowInteraction.zoneAt(bounds,
                    MENU_BUTTON_WIDTH, mouseX, mouseY);
            if (zone == ChatWindowInteraction.Zone.MENU_BUTTON) {
                return CursorShape.HAND;
            }
            if (zone == ChatWindowInteraction.Zone.RESIZE) {
                return CursorShape.of(ChatWindowInteraction.edgeAt(bounds, mouseX, mouseY));
            }
            // Any zone inside a window ends the search with the arrow, so windows later in the
            // list are never asked.
            if (zone != ChatWindowInteraction.Zone.OUTSIDE) {
                return CursorShape.ARROW;
            }
        }
        return CursorShape.ARROW;
    }

    private static void renderWindow(final GuiGraphicsExtractor extractor, final Font font,
                                     final ChatWindow window, final Rectangle screen,
                                     final boolean chatOpen, final double mouseX, final double mouseY) {
        final Rectangle bounds = ChatWindowInteraction.confineToUsable(
                window.config().getPosition(screen), screen);
        final ChatTab activeTab = window.getActiveTab();
        final Rectangle body = ChatWindowInteraction.bodyOf(bounds);
        final ChatWindowConfig.Visibility visibility = window.config().getVisibility();
        // The visibility setting decides per frame whether the window is drawn for the current
        // chat state.
        if (!visibility.drawnWhile(chatOpen)) {
            // A window that is not drawn has no clickable tabs either.
            TAB_BUTTONS.remove(window);
            return;
        }
        final boolean keepMessages = visibility.showsEveryMessage(chatOpen);
        final boolean settingsOpen = ChatWindowSettings.isOpen(window);
        final boolean drawBackground = activeTab == null
                || activeTab.config().background().get() || settingsOpen;
        // The settings panel always gets a fixed dark backdrop, whatever the tab configures.
        final int background = settingsOpen ? ChatWindowSettings.PANEL_BACKGROUND
                : activeTab == null ? BACKGROUND : activeTab.config().backgroundColor().get();
        // The whole body is filled only while the chat or the settings are open.
        final boolean fillWholeBody = chatOpen || settingsOpen;
        // Only a closed chat with no open settings fills per line. A configured colour of 0 means
        // no per-line fill, because 0 is used as the off value.
        if (drawBackground && fillWholeBody && (keepMessages || hasVisibleMessages(activeTab, keepMessages))) {
            // Windows without any visible message stay transparent.
            extractor.fill((int) body.getX(), (int) body.getY(), (int) body.getMaxX(), (int) body.getMaxY(),
                    background);
        }
        // Otherwise the background is painted behind each drawn line instead.
        final int lineBackground = drawBackground && !fillWholeBody ? background : 0;
        if (chatOpen) {
            // The tab bar and the edge highlight are only shown with the chat open.
            renderTabBar(extractor, font, window, bounds, activeTab);
            renderEdge(extractor, font, window, bounds, mouseX, mouseY);
        } else {
            // With the chat closed the tab bar is hidden, so its buttons are forgotten and cannot
            // be clicked.
            TAB_BUTTONS.remove(window);
        }
        if (settingsOpen && chatOpen) {
            ChatWindowSettings.render(window, extractor, font, body, mouseX, mouseY);
        } else if (activeTab != null) {
            // The flag handed on is whether every message is shown at full alpha, not the raw
            // chat-open state.
            renderMessages(extractor, font, window, activeTab, body, keepMessages, lineBackground);
        }
    }

    /** Recomputes and stores the tab geometry — shared by rendering and the click path. */
    public static List<TabBarLayout.Entry> computeTabButtons(final ChatWindow window, final Rectangle bounds,
                                                             final Font font) {
        // Lays out tabs starting PADDING to the right of the window's left edge, on the window's
        // top row. The stored result is what click handling and the hand cursor test against.
        final List<TabBarLayout.TabInfo> infos = tabInfos(window);
        final List<TabBarLayout.Entry> entries = TabBarLayout.layout(infos,
                (int) bounds.getX() + PADDING, (int) bounds.getY(), font::width);
        TAB_BUTTONS.put(window, entries);
        return entries;
    }

    private static List<TabBarLayout.TabInfo> tabInfos(final ChatWindow window) {
        final ChatTab activeTab = window.getActiveTab();
        final List<TabBarLayout.TabInfo> infos = new ArrayList<>();
        for (final ChatTab tab : window.getTabs()) {
            // The active tab always reports zero unread, so it never gets a badge.
            final int unread = tab == activeTab ? 0 : tab.getUnread();
            infos.add(new TabBarLayout.TabInfo(tab.rootConfig().index().get(),
                    tab.getName(), unread, tab == activeTab));
        }
        return infos;
    }

    private static void renderTabBar(final GuiGraphicsExtractor extractor, final Font font,
                                     final ChatWindow window, final Rectangle bounds, final ChatTab activeTab) {
        final long now = System.currentTimeMillis();
        extractor.fill((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getMaxX(),
                (int) bounds.getY() + ChatWindowInteraction.TAB_BAR_HEIGHT, TAB_BAR_BACKGROUND);
        final List<TabBarLayout.TabInfo> infos = tabInfos(window);
        final List<TabBarLayout.Entry> entries = computeTabButtons(window, bounds, font);
        final int barRight = (int) bounds.getMaxX() - MENU_BUTTON_WIDTH;
        for (int i = 0; i < entries.size(); i++) {
            final TabBarLayout.Entry entry = entries.get(i);
            // Entries are paired with infos by index.
            final TabBarLayout.TabInfo info = infos.get(i);
            // Tabs that start at or past the menu button are not drawn, and neither is any tab
            // after them.
            if (entry.x() >= barRight) {
                break;
            }
            // A tab that runs into the menu button is clipped at the button's left edge.
            final int tabRight = Math.min(entry.x() + entry.width(), barRight);
            if (info.active()) {
                final int tabX = entry.x();
                extractor.fill(tabX, entry.y(), tabRight,
                        entry.y() + entry.height(), ACTIVE_TAB_BACKGROUND);
                // The underline target is stored relative to the window's left edge, so dragging
                // the window does not set off the slide animation.
                activeLeft(window).target(tabX - bounds.getX(), now);
                activeWidth(window).target(tabRight - tabX, now);
            }
            if (info.unread() > 0) {
                // A 3x3 square inset one pixel from the tab's top right. Example: tabRight 60 puts
                // it over x 56 to 59.
                final int markLeft = tabRight - UNREAD_MARK - 1;
                final int markTop = entry.y() + 1;
                extractor.fill(markLeft, markTop, markLeft + UNREAD_MARK, markTop + UNREAD_MARK, UNREAD_BADGE);
            }
            final int labelLeft = entry.x() + TabBarLayout.HORIZONTAL_PADDING;
            // The label starts 4 pixels into the tab and keeps 2 pixels clear of its right end.
            // Example: a tab at x 10 clipped to 50 leaves 34 pixels for the label.
            final String shown = trimTo(font, entry.label(), tabRight - labelLeft - 2);
            extractor.text(font, shown, labelLeft, entry.y() + 3,
                    info.active() ? TEXT : INACTIVE_TEXT, false);
        }
        final float offset = activeLeft(window).valueAt(now);
        final float width = activeWidth(window).valueAt(now);
        // Until some tab has been active the width stays 0 and no underline is drawn.
        if (width > 0F) {
            final int left = (int) (bounds.getX() + offset);
            final int barBottom = (int) ChatWindowInteraction.bodyOf(bounds).getY();
            // The underline covers the bottom of the bar, directly above the body.
            extractor.fill(left, barBottom - UNDERLINE_HEIGHT, (int) (left + width), barBottom, ACCENT);
        }
        final Rectangle menuButton = ChatWindowInteraction.menuButtonOf(bounds, MENU_BUTTON_WIDTH);
        IconPainter.draw(extractor, Icons.MENU, inset(menuButton, 2), TEXT);
    }

    private static void renderEdge(final GuiGraphicsExtractor extractor, final Font font, final ChatWindow window,
                                   final Rectangle bounds, final double mouseX, final double mouseY) {
        final ChatWindowInteraction.Edge edge = ChatWindowInput.highlightedEdge(window, bounds, mouseX, mouseY);
        final long now = System.currentTimeMillis();
        final AnimatedFloat glow = edgeGlow(window);
        // The glow is sampled before it is retargeted, so the first frame over an edge still reads
        // the old value.
        final float lit = glow.valueAt(now);
        glow.target(edge == null ? 0F : 1F, now);
        // Once the pointer leaves every edge nothing is drawn, even though the glow is still
        // fading toward 0.
        if (edge == null || lit <= 0F) {
            return;
        }
        final int edgeColor = IconPainter.withAlpha(EDGE_HIGHLIGHT, lit);
        if (ChatWindowInput.isResizing(window)) {
            // The border side is highlighted only while a resize is in progress.
            switch (edge) {
                // Each border line is one pixel wide and sits just outside the window's bounds.
                case LEFT -> extractor.fill((int) bounds.getX() - 1, (int) bounds.getY(),
                        (int) bounds.getX(), (int) bounds.getMaxY(), edgeColor);
                case RIGHT -> extractor.fill((int) bounds.getMaxX(), (int) bounds.getY(),
                        (int) bounds.getMaxX() + 1, (int) bounds.getMaxY(), edgeColor);
                case TOP -> extractor.fill((int) bounds.getX(), (int) bounds.getY() - 1,
                        (int) bounds.getMaxX(), (int) bounds.getY(), edgeColor);
                case BOTTOM -> extractor.fill((int) bounds.getX(), (int) bounds.getMaxY(),
                        (int) bounds.getMaxX(), (int) bounds.getMaxY() + 1, edgeColor);
                default -> {
                }
            }
        }
        final boolean horizontal = edge.isHorizontal();
        // The offsets roughly centre the grip glyph on the pointer.
        extractor.text(font, horizontal ? "||" : "=", (int) mouseX - (horizontal ? 1 : 2),
                (int) mouseY - (horizontal ? 2 : 3), edgeColor, false);
    }

    private static void renderMessages(final GuiGraphicsExtractor extractor, final Font font, final ChatWindow window,
                                       final ChatTab activeTab, final Rectangle body, final boolean chatOpen,
                                       final int lineBackground) {
        final boolean marker = activeTab.config().showMessageMarker().get();
        final int indent = marker ? MARKER_WIDTH + MARKER_GAP : 0;
        // A body too narrow for any text draws nothing.
        final int wrap = wrapWidth(activeTab, body);
        if (wrap <= 0) {
            return;
        }
        final boolean shadow = activeTab.config().shadow().get();
        final int markerColor = activeTab.config().messageMarkerColor().get();
        final List<Line> lines = visibleLines(activeTab, font, wrap, chatOpen);
        final int lineHeight = font.lineHeight + 1;
        final int capacity = Math.max(0, (int) body.getHeight() / lineHeight);
        // Example: 25 lines, room for 8 and a scroll of 3 give first 14 and last 22. Lines 21 down
        // to 14 are drawn from the bottom up, so later entries in the list sit lower.
        final int first = Math.max(0, lines.size() - capacity - scrollOffset(window));
        final int last = Math.min(lines.size(), first + capacity);
        int y = (int) body.getMaxY() - lineHeight;
        int topmost = Integer.MAX_VALUE;
        float topmostAlpha = 0F;
        // Lines are drawn from the body's bottom upward, one lineHeight apart.
        for (int i = last - 1; i >= first; i--) {
            final Line line = lines.get(i);
            topmost = y;
            topmostAlpha = line.alpha();
            if (lineBackground != 0) {
                extractor.fill((int) body.getX(), y, (int) body.getMaxX(), y + lineHeight,
                        IconPainter.withAlpha(lineBackground, line.alpha()));
            }
            // A filter that changes the background puts its colour behind every line of the message.
            if (line.message().metadata().get(FilterChatService.COLOR_KEY) instanceof FilterColor filterColor) {
                extractor.fill((int) body.getX(), y, (int) body.getMaxX(), y + lineHeight,
                        filterColor.getRGBA(line.alpha()));
            }
            if (marker && line.startsMessage()) {
                final int markerLeft = (int) body.getX() + PADDING;
                // The marker stops short of the line's height, which leaves a gap between
                // consecutive messages.
                extractor.fill(markerLeft, y, markerLeft + MARKER_WIDTH, y + lineHeight - MARKER_INSET,
                        withAlpha(markerColor, line.alpha()));
            }
            extractor.text(font, line.text(), (int) body.getX() + PADDING + indent, y,
                    withAlpha(TEXT, line.alpha()), shadow);
            y -= lineHeight;
        }
        // This one-pixel strip takes the alpha of the topmost drawn line.
        if (lineBackground != 0 && topmost != Integer.MAX_VALUE) {
            // Extend the background one pixel above the topmost drawn line.
            extractor.fill((int) body.getX(), topmost - 1, (int) body.getMaxX(), topmost,
                    IconPainter.withAlpha(lineBackground, topmostAlpha));
        }
    }

    /**
     * The width {@code activeTab}'s lines wrap at in {@code body}: its width after padding on both
     * sides and, while the tab shows the message marker, the marker strip.
     */
    public static int wrapWidth(final ChatTab activeTab, final Rectangle body) {
        final int indent = activeTab.config().showMessageMarker().get() ? MARKER_WIDTH + MARKER_GAP : 0;
        return (int) body.getWidth() - PADDING * 2 - indent;
    }

    /**
     * Every wrapped line of {@code activeTab} that may currently be drawn, newest last, with
     * its fade alpha.
     *
     * @param chatOpen whether every message is shown at full alpha instead of fading out
     */
    public static List<Line> visibleLines(final ChatTab activeTab, final Font font, final int wrap,
                                          final boolean chatOpen) {
        final List<Line> lines = new ArrayList<>();
        // Only in-game tabs carry messages. Any other tab yields no lines.
        if (!(activeTab instanceof IngameChatTab tab)) {
            return lines;
        }
        final boolean timestamp = activeTab.config().showTimestamp().get();
        final String format = activeTab.config().timestampFormat().get();
        final int timestampColor = activeTab.config().timestampColor().get();
        final long now = System.currentTimeMillis();
        final List<AdvancedChatMessage> messages = tab.getMessages();
        for (int index = messages.size() - 1; index >= 0; index--) {
            final AdvancedChatMessage message = messages.get(index);
            if (message.isHidden()) {
                continue;
            }
            // A message stamped in the future has a negative age and stays at full alpha.
            final float alpha = chatOpen ? 1F : fadeOf(now - message.chatMessage().timestamp());
            if (alpha <= 0F) {
                continue;
            }
            // Messages whose component is not a Minecraft component are skipped.
            if (!(message.component() instanceof MinecraftChatComponent minecraftComponent)) {
                continue;
            }
            Component component = minecraftComponent.component();
            if (timestamp) {
                // The timestamp is added before wrapping, so it counts toward the wrap width and
                // appears only on the first line.
                component = withTimestamp(component, message, format, timestampColor);
            }
            final List<FormattedCharSequence> wrapped = font.split(component, wrap);
            for (int line = 0; line < wrapped.size(); line++) {
                lines.add(new Line(wrapped.get(line), alpha, message, line == 0));
            }
        }
        return lines;
    }

    /** Prepends the message's time, coloured as the tab configures. */
    private static Component withTimestamp(final Component component, final AdvancedChatMessage message,
                                           final String format, final int color) {
        final String time = Timestamps.format(message.chatMessage().timestamp(), format);
        return Component.empty()
                .append(Component.literal("[" + time + "] ")
                        .withStyle(style -> style.withColor(color & 0xFFFFFF)))
                .append(component);
    }

    private static boolean hasVisibleMessages(final ChatTab activeTab, final boolean chatOpen) {
        // Whether any message of the tab would currently be drawn.
        if (!(activeTab instanceof IngameChatTab tab)) {
            return false;
        }
        final long now = System.currentTimeMillis();
        for (final AdvancedChatMessage message : tab.getMessages()) {
            if (!message.isHidden()
                    && (chatOpen || fadeOf(now - message.chatMessage().timestamp()) > 0F)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fade curve of a message by its age: full alpha for ten seconds, then one second fading out.
     */
    private static float fadeOf(final long age) {
        // Example: an age of 10250 gives 0.75. Ages of 11000 and above give 0, and callers skip
        // those messages.
        if (age < VISIBLE_MILLIS) {
            return 1F;
        }
        if (age > VISIBLE_MILLIS + FADE_MILLIS) {
            return 0F;
        }
        return 1F - (age - VISIBLE_MILLIS) / (float) FADE_MILLIS;
    }

    /** The text a context copy of {@code message} copies: timestamped when its tab draws them. */
    public static String copyTextOf(final ChatTab tab, final AdvancedChatMessage message) {
        final String text = PlainText.of(message.component().plainText());
        // Text with no tab, with the tab's timestamps off, or that is empty is returned without a
        // time prefix.
        if (tab == null || !tab.config().showTimestamp().get() || text.isEmpty()) {
            return text;
        }
        final String time = Timestamps.format(message.chatMessage().timestamp(),
                tab.config().timestampFormat().get());
        return "[" + time + "] " + text;
    }

    /**
     * This replaces the colour's own alpha with alpha * 255 and floors it at 4. Example: 0.5 gives
     * 0x7F and 0 gives 0x04. IconPainter.withAlpha scales the existing alpha instead.
     */
    private static int withAlpha(final int color, final float alpha) {
        final int a = Math.max(4, (int) (alpha * 255));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** One drawable line of a message, as {@link #visibleLines} reports it. */
    public record Line(FormattedCharSequence text, float alpha, AdvancedChatMessage message,
                       boolean startsMessage) {
    }
}
