/*
 * Runs a scripted check of the chat mod inside a live client and logs a PASSED, FAILED or SKIPPED
 * line for each feature. arm() hooks one end-of-tick callback that counts ticks in a captured
 * one-slot array and fires one action per tick number, from 20 through 33 and then at 400; tick 28
 * runs nothing. The order matters: the two sends on ticks 20 and 21 must land before report()
 * reads them on tick 22, and sendOrderProbe() on tick 30 feeds reportMessageOrder() on tick 31.
 * The line that reportClearBehaviour() re-adds is what reportTabVisibility() later expects on the
 * main tab. Checks that move windows, add tabs or flip settings put them back in finally blocks
 * and save the config, and the helpers near the end turn the renderer's wrapped lines into plain
 * strings for comparison.
 */
package ru.solvilia.velvetchat.game;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.InputQuirks;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatConfigAccessor;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.ChatWindowInteraction;
import ru.solvilia.velvetchat.chat.advanced.IngameChatTab;
import ru.solvilia.velvetchat.chat.advanced.SettingsPanelLayout;
import ru.solvilia.velvetchat.chat.advanced.TabBarLayout;
import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;
import ru.solvilia.velvetchat.chat.config.ChatFilter;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.Translations;
import ru.solvilia.velvetchat.mixin.client.ChatComponentAccessor;

/**
 * Drives the mod without a human in front of the screen and then logs
 * what actually happened. The checks only run while the
 * {@code velvetchat.selftest} system property is set.
 */
public final class VelvetChatSelfTest {

    /**
     * Read with Boolean.getBoolean, so only a value equal to "true", ignoring case, turns the
     * checks on, as in -Dvelvetchat.selftest=true; an empty or other value leaves them off.
     */
    public static final String PROPERTY = "velvetchat.selftest";

    /**
     * Every result goes through this one named logger, prefixed "self-test PASSED", "self-test
     * FAILED" or "self-test SKIPPED", so a run can be judged by searching its log for those words.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("VelvetChat/self-test");

    /**
     * The text report() looks for in every in-game tab; reportClearBehaviour() sends it again, and
     * reportTabVisibility() expects it on the main tab and absent from the marker tab.
     */
    private static final String MESSAGE = "VelvetChat self-test line";
    /**
     * Both the include text of the filter that reportTabVisibility() attaches to its temporary tab
     * and the start of the lines that filter must catch.
     */
    private static final String MARKER = "velvet-marker";

    // Tick on which the first check message is sent.
    private static final int SEND_ON_TICK = 20;
    /**
     * The translation and frame checks run alone on this tick, long after the sequence that ends
     * at SEND_ON_TICK + 13, which is tick 33, so the renderer's frame counters have run for many
     * more ticks by then.
     */
    private static final int TRANSLATION_TICK = 400;

    /**
     * report() derives the expected JSON colour from this constant's enum name in lower case, so
     * GOLD must be found as "color":"gold" in the serialized line.
     */
    private static final ChatFormatting MESSAGE_COLOR = ChatFormatting.GOLD;

    private VelvetChatSelfTest() {}

    /**
     * True only while the system property above reads "true"; the caller decides whether to call
     * arm() on that basis.
     */
    public static boolean isEnabled() {
        return Boolean.getBoolean(PROPERTY);
    }

    /**
     * The counter lives in a one-element array because the lambda cannot reassign a captured
     * local. The callback is never unregistered, so it keeps counting past tick 400 and does
     * nothing more; each action matches exactly one tick value. Calling arm() twice would register
     * two callbacks with separate counters and run every check twice.
     */
    public static void arm() {
        int[] tick = {0};
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Incremented before the comparisons, so the first end of tick counts as 1 and the
            // first send happens on the twentieth.
            tick[0]++;
            // Sent on two ticks, so report() can check that the repeat is
            // collapsed into one line.
            if (tick[0] == SEND_ON_TICK || tick[0] == SEND_ON_TICK + 1) {
                // The line goes in through vanilla's ChatComponent rather than any mod API, so
                // report() can only find it in a tab if the mod picks up vanilla's chat path.
                LOGGER.info("self-test: sending a client system message through Minecraft");
                Minecraft.getInstance()
                        .gui.hud.getChat()
                        .addClientSystemMessage(
                                Component.literal(MESSAGE).withStyle(MESSAGE_COLOR));
            } else if (tick[0] == SEND_ON_TICK + 2) {
                // Tick 22, one tick after both copies were sent, so the collapsed line already
                // exists when report() walks the tabs.
                report();
            } else if (tick[0] == SEND_ON_TICK + 3) {
                // Runs after report(), because it clears the chat and would otherwise remove the
                // lines report() needs.
                reportClearBehaviour();
            } else if (tick[0] == SEND_ON_TICK + 4) {
                reportPersistence();
            } else if (tick[0] == SEND_ON_TICK + 5) {
                // Depends on the line that reportClearBehaviour() re-sent and kept under
                // anti-chat-clear one tick earlier; without it the main-tab check has nothing to
                // find.
                reportTabVisibility();
            } else if (tick[0] == SEND_ON_TICK + 6) {
                reportTabBar();
            } else if (tick[0] == SEND_ON_TICK + 7) {
                reportSettingsPanel();
            } else if (tick[0] == SEND_ON_TICK + 9) {
                reportWindowDragging();
            } else if (tick[0] == SEND_ON_TICK + 10) {
                // Tick 30 only sends; the order is read one tick later, on 31.
                sendOrderProbe();
            } else if (tick[0] == SEND_ON_TICK + 11) {
                reportMessageOrder();
            } else if (tick[0] == SEND_ON_TICK + 12) {
                reportSecondWindow();
            } else if (tick[0] == SEND_ON_TICK + 13) {
                reportTimestampAndCopy();
            } else if (tick[0] == TRANSLATION_TICK) {
                reportTranslations();
                // Shares tick 400 with the translation check and runs right after it.
                reportFramesDrawn();
            }
        });
    }

    /**
     * Its length, 7, sets how many Left presses reportSettingsPanel() sends to walk the caret back
     * to the start of the pasted text.
     */
    private static final String PASTED = "-pasted";
    /**
     * Sent in red by reportTimestampAndCopy() so that the copied text can be checked for leftover
     * formatting codes.
     */
    private static final String COPY_LINE = "velvet-copy-me";
    // GLFW key codes.
    private static final int KEY_V = 86;
    private static final int KEY_ENTER = 257;
    private static final int KEY_LEFT = 263;
    /**
     * Moves the caret to the start of the name field, where '>' is then typed.
     */
    private static final int KEY_HOME = 268;

    /**
     * Two lines sent back to back, to check the order they are drawn in.
     */
    private static final String OLDER_LINE = "velvet-order-older";
    private static final String NEWER_LINE = "velvet-order-newer";

    /**
     * Both lines go out on the same tick and in this order, so the older one is always added
     * first.
     */
    private static void sendOrderProbe() {
        ChatComponent chat = Minecraft.getInstance().gui.hud.getChat();
        chat.addClientSystemMessage(Component.literal(OLDER_LINE));
        chat.addClientSystemMessage(Component.literal(NEWER_LINE));
    }

    /**
     * Switches the first window to its SERVER-type tab, draws its lines and requires the older
     * probe to sit above the newer one, with the newer one on the bottom line. For example, lines
     * of size 7 with older at 5 and newer at 6 pass, while newer at 2 and older at 3 fail.
     */
    private static void reportMessageOrder() {
        VelvetChatCore core = VelvetChat.core();
        // Returns quietly without a core; only report() logs that the core is missing.
        if (core == null) {
            return;
        }
        try {
            // An empty window list makes next() throw, which the catch below turns into a FAILED
            // line.
            ChatWindow window = core.controller().getWindows().iterator().next();
            // The markers must be in the tab actually under the window.
            for (ChatTab tab : window.getTabs()) {
                // Called on the constant so a null type from get() is simply no match. If no tab
                // has the SERVER type, the window keeps its current active tab.
                if (RootChatTabConfig.Type.SERVER.equals(tab.rootConfig().type().get())) {
                    VelvetChat.switchToTab(tab);
                    break;
                }
            }
            // drawnLines() reads the window's active tab, so the switch above decides which tab's
            // lines are compared here.
            List<ChatWindowRenderer.Line> lines = drawnLines(window);
            // The bottom of the window is the newest message. If it is not, the
            // list is being drawn oldest-first and the messages run upwards,
            // away from the chat field.
            String bottom = lines.isEmpty() ? "" : textOf(lines.get(lines.size() - 1));
            int older = indexOfLine(lines, OLDER_LINE);
            int newer = indexOfLine(lines, NEWER_LINE);
            LOGGER.info(
                    "self-test: {} line(s), older at {}, newer at {}, bottom line '{}'",
                    lines.size(), older, newer, bottom);
            // "newer <= older" also catches a missing newer line whenever the older one was found,
            // since -1 is never greater than a found index.
            if (older < 0 || newer <= older || !bottom.contains(NEWER_LINE)) {
                LOGGER.error("self-test FAILED: messages are in the wrong order");
                return;
            }
            LOGGER.info("self-test PASSED: the newest message is the bottom line");
        } catch (Exception failure) {
            LOGGER.error("self-test FAILED: the order check threw", failure);
        }
    }

    /**
     * Returns the index of the first drawn line whose plain text contains the given text, or -1 if
     * none does. Text split across two wrapped lines is matched by neither.
     */
    private static int indexOfLine(
            List<ChatWindowRenderer.Line> lines, String text) {
        for (int i = 0; i < lines.size(); i++) {
            if (textOf(lines.get(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks the line's characters and keeps only the code points, so the style, including colour,
     * never reaches the string; returning true lets the walk run to the end.
     */
    private static String textOf(ChatWindowRenderer.Line line) {
        StringBuilder builder = new StringBuilder();
        line.text()
                .accept((pos, style, cp) -> {
                    builder.appendCodePoint(cp);
                    return true;
                });
        return builder.toString();
    }

    /**
     * Places the first window at a fixed rect, then drives a ChatScreen with press, drag and
     * release events to check a move, a resize from the right edge, a clamp above the input line
     * and a drag with nothing held. The window's original bounds are taken before any change and
     * written back in finally.
     */
    private static void reportWindowDragging() {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }
        ChatWindow window = core.controller().getWindows().iterator().next();
        Rectangle screen = ChatWindowInput.screenBounds();
        // Captured before setPosition below, so finally restores what the window had when the
        // check began.
        Rectangle restore = ChatWindows.boundsOf(window);
        try {
            // Start from a known size and place, so the arithmetic below does
            // not depend on whatever the config happened to hold.
            Rectangle start = new Rectangle(20, 60, 220, 140);
            window.config().setPosition(screen, start);

            Rectangle before = ChatWindows.boundsOf(window);
            // Lays out the tab buttons for the current rect before the first press, and again
            // after the move further down, so the input handling sees the window's present place.
            ChatWindowRenderer.computeTabButtons(window, before, Minecraft.getInstance().font);

            // The screen is never opened; its handlers are called directly with built events.
            ChatScreen chatScreen = new ChatScreen("", false);
            double grabX = before.getCenterX();
            double grabY = before.getCenterY();
            // Pressing at the centre of the 220x140 rect at 20,60 means pressing at 130,130,
            // inside the body and clear of the edges.
            boolean grabbed = chatScreen.mouseClicked(mouseEvent(grabX, grabY), false);
            // The deltas 40 and -30 match the pointer's move, so the window should end at 60,30;
            // "moved" allows 2 units of error on each axis.
            boolean dragged = chatScreen.mouseDragged(mouseEvent(grabX + 40, grabY - 30), 40, -30);
            // A second drag at the same point with zero delta must not shift the window further
            // before the release.
            chatScreen.mouseDragged(mouseEvent(grabX + 40, grabY - 30), 0, 0);
            chatScreen.mouseReleased(mouseEvent(grabX + 40, grabY - 30));

            Rectangle afterMove = ChatWindows.boundsOf(window);
            // Moving must not change the size.
            boolean sizeKept =
                    Math.abs(afterMove.getWidth() - before.getWidth()) < 0.5f
                            && Math.abs(afterMove.getHeight() - before.getHeight()) < 0.5f;
            boolean moved =
                    Math.abs(afterMove.getX() - (before.getX() + 40)) <= 2
                            && Math.abs(afterMove.getY() - (before.getY() - 30)) <= 2;

            // A press on the right edge must start a resize.
            ChatWindowRenderer.computeTabButtons(window, afterMove, Minecraft.getInstance().font);
            // One unit inside the right edge: after the move to 60,30, the 220-wide window has its
            // max X at 280, so the press lands at 279,100.
            double edgeX = afterMove.getMaxX() - 1;
            double edgeY = afterMove.getCenterY();
            // Logs the zone that ChatWindowInteraction reports for this point, so a failed resize
            // shows in the log what the press hit.
            LOGGER.info(
                    "self-test: the right edge at {},{} reads as zone {}",
                    (int) edgeX,
                    (int) edgeY,
                    ChatWindowInteraction.zoneAt(afterMove, ChatWindowRenderer.MENU_BUTTON_WIDTH, edgeX, edgeY));
            boolean grabbedCorner = chatScreen.mouseClicked(mouseEvent(edgeX, edgeY), false);
            // A 30-unit drag to the right; "resized" then needs a wider window whose height moved
            // by less than half a unit.
            chatScreen.mouseDragged(mouseEvent(edgeX + 30, edgeY), 30, 0);
            chatScreen.mouseReleased(mouseEvent(edgeX + 30, edgeY));
            Rectangle afterResize = ChatWindows.boundsOf(window);
            boolean resized =
                    afterResize.getWidth() > afterMove.getWidth()
                            && Math.abs(afterResize.getHeight() - afterMove.getHeight()) < 0.5f;

            // Dragged far below the screen, the window must still stop above
            // the input line.
            chatScreen.mouseClicked(
                    mouseEvent(afterResize.getCenterX(), afterResize.getCenterY()), false);
            // The pointer goes to the screen's bottom with a delta of 5000 units downward, far
            // past any room left below.
            chatScreen.mouseDragged(mouseEvent(afterResize.getCenterX(), screen.getMaxY()), 0, 5000);
            chatScreen.mouseReleased(mouseEvent(afterResize.getCenterX(), screen.getMaxY()));
            Rectangle afterShove = ChatWindows.boundsOf(window);
            // The bottom edge stays the input's reserve above the screen's bottom, plus half a
            // unit for float rounding, even though the drag asked for 5000 units downward.
            boolean staysAboveInput = afterShove.getMaxY()
                    <= screen.getMaxY() - ChatWindowInteraction.INPUT_RESERVE + 0.5f;

            // A drag with nothing grabbed must be left alone: the screen
            // underneath keeps it.
            Rectangle beforeStray = ChatWindows.boundsOf(window);
            // Nothing is held after the last release, so a drag at 5,5 must return false and leave
            // the window where it was.
            boolean passedThrough = !chatScreen.mouseDragged(mouseEvent(5, 5), 3, 3);
            Rectangle afterStray = ChatWindows.boundsOf(window);
            boolean unmoved = Math.abs(afterStray.getX() - beforeStray.getX()) < 0.5f
                    && Math.abs(afterStray.getY() - beforeStray.getY()) < 0.5f;

            LOGGER.info(
                    "self-test: stray drag passed through {}, window unmoved {}, size kept while moving {}, stays above the input {}",
                    passedThrough,
                    unmoved,
                    sizeKept,
                    staysAboveInput);
            LOGGER.info(
                    "self-test: window {}x{} at {},{} -> moved to {},{} -> resized to {}x{}",
                    (int) before.getWidth(),
                    (int) before.getHeight(),
                    (int) before.getX(),
                    (int) before.getY(),
                    (int) afterMove.getX(),
                    (int) afterMove.getY(),
                    (int) afterResize.getWidth(),
                    (int) afterResize.getHeight());

            // All nine flags must hold for a pass; the FAILED line logs each of them so the broken
            // step can be read off.
            if (grabbed
                    && dragged
                    && moved
                    && sizeKept
                    && grabbedCorner
                    && resized
                    && passedThrough
                    && unmoved
                    && staysAboveInput) {
                LOGGER.info("self-test PASSED: the window can be moved and resized");
            } else {
                LOGGER.error(
                        "self-test FAILED: grabbed {}, dragged {}, moved {}, size kept {}, edge {}, resized {}, passed through {}, unmoved {}, above input {}",
                        grabbed,
                        dragged,
                        moved,
                        sizeKept,
                        grabbedCorner,
                        resized,
                        passedThrough,
                        unmoved,
                        staysAboveInput);
            }
        } catch (Exception failure) {
            LOGGER.error("self-test FAILED: dragging threw", failure);
        } finally {
            // Runs whether the checks pass, fail or throw, and saves, so the fixed test rect never
            // stays in the config.
            window.config().setPosition(screen, restore);
            VelvetChat.saveConfig();
        }
    }

    /**
     * Button 0, the left button, with no modifiers; the position is the only part that changes.
     */
    private static MouseButtonEvent mouseEvent(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }

    /**
     * Enter with scancode 0 and no modifiers, used to commit the name field.
     */
    private static KeyEvent enterEvent() {
        return new KeyEvent(KEY_ENTER, 0, 0);
    }

    /**
     * Creates a second window through the default controller and checks that moving it, resizing
     * it, opening its settings, clicking its tabs and lighting its edges leave the first window
     * untouched. The second window is deleted in finally.
     */
    private static void reportSecondWindow() {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }
        ChatWindow second = null;
        try {
            ChatWindow first =
                    core.controller().getWindows().iterator().next();
            // Assigned inside the try so that finally deletes a window only if one was actually
            // created.
            second = core.defaultController().createWindow();
            ChatScreen chatScreen = new ChatScreen("", false);
            Rectangle firstBefore = ChatWindows.boundsOf(first);
            Rectangle start = ChatWindows.boundsOf(second);
            ChatWindowRenderer.computeTabButtons(second, start, Minecraft.getInstance().font);

            double grabX = start.getCenterX();
            double grabY = start.getCenterY();
            // Moves the second window by 25,12; "followsPointer" allows 1 unit of error on each
            // axis.
            chatScreen.mouseClicked(mouseEvent(grabX, grabY), false);
            chatScreen.mouseDragged(mouseEvent(grabX + 25, grabY + 12), 25, 12);
            chatScreen.mouseReleased(mouseEvent(grabX + 25, grabY + 12));

            Rectangle moved = ChatWindows.boundsOf(second);
            boolean followsPointer = Math.abs(moved.getX() - (start.getX() + 25))
                            <= 1
                    && Math.abs(moved.getY() - (start.getY() + 12)) <= 1;
            // The first window must not move along with the second.
            Rectangle firstAfterMove = ChatWindows.boundsOf(first);
            boolean firstStayedPut = Math.abs(firstAfterMove.getX() - firstBefore.getX()) < 0.5f
                    && Math.abs(firstAfterMove.getY() - firstBefore.getY()) < 0.5f;

            double edgeX = moved.getMaxX() - 1;
            double edgeY = moved.getCenterY();
            // One unit inside the second window's right edge, dragged 35 to the right; "grew" asks
            // for more than 20 units of extra width, for example more than 220 from 200.
            chatScreen.mouseClicked(mouseEvent(edgeX, edgeY), false);
            chatScreen.mouseDragged(mouseEvent(edgeX + 35, edgeY), 35, 0);
            chatScreen.mouseReleased(mouseEvent(edgeX + 35, edgeY));
            Rectangle resized = ChatWindows.boundsOf(second);
            boolean grew = resized.getWidth() > moved.getWidth() + 20
                    && Math.abs(resized.getHeight() - moved.getHeight()) < 0.5f;
            boolean firstKeptSize =
                    Math.abs(ChatWindows.boundsOf(first).getWidth() - firstBefore.getWidth()) < 0.5f;

            // Each window keeps its own settings.
            ChatWindowSettings.openTabSettings(second, second.getActiveTab());
            // Settings opened on the second window must show as open there and nowhere else.
            boolean onlyItsSettings = ChatWindowSettings.isOpen(second) && !ChatWindowSettings.isOpen(first);
            ChatWindowSettings.close(second);

            // A click on the second window's new tab switches only that window.
            ChatTab extra = second.createTab(
                    RootChatTabConfig.Type.CUSTOM, "Second");
            // Both active tabs are taken before the click so that "tabSwitched" can check that
            // only the second one changed.
            ChatTab firstActiveBefore = first.getActiveTab();
            ChatTab secondActiveBefore = second.getActiveTab();
            List<TabBarLayout.Entry> entries =
                    ChatWindowRenderer.computeTabButtons(second, resized, Minecraft.getInstance().font);
            // The button is found by matching its index to the new tab's root index; with no such
            // button the click is skipped and tabSwitched stays false.
            TabBarLayout.Entry target = entries.stream()
                    .filter(entry -> entry.index() == extra.rootConfig().index().get())
                    .findFirst()
                    .orElse(null);
            boolean tabSwitched = false;
            if (target != null) {
                // One unit inside the button's top-left corner.
                chatScreen.mouseClicked(mouseEvent(target.x() + 1, target.y() + 1), false);
                tabSwitched = second.getActiveTab() != secondActiveBefore && first.getActiveTab() == firstActiveBefore;
            }

            // The highlight belongs to its window: the pointer under the
            // second window must not light the first one's edge.
            boolean highlightIsLocal = ChatWindowInput.highlightedEdge(second, resized, resized.getMaxX() - 1, resized.getCenterY())
                            != null
                    && ChatWindowInput.highlightedEdge(first, firstAfterMove, resized.getMaxX() - 1, resized.getCenterY()) == null;

            // The edge check uses the same point for both windows, one inside the second window's
            // right edge, with each window passed its own bounds.
            LOGGER.info(
                    "self-test: second window follows the pointer {}, first stayed put {}, resized {}, first kept its size {}, settings local {}, tab switched {}, highlight local {}",
                    followsPointer,
                    firstStayedPut,
                    grew,
                    firstKeptSize,
                    onlyItsSettings,
                    tabSwitched,
                    highlightIsLocal);

            if (followsPointer
                    && firstStayedPut
                    && grew
                    && firstKeptSize
                    && onlyItsSettings
                    && tabSwitched
                    && highlightIsLocal) {
                LOGGER.info("self-test PASSED: every window moves, resizes and holds its own settings");
            } else {
                LOGGER.error("self-test FAILED: the windows are not independent");
            }
        } catch (Exception | LinkageError failure) {
            LOGGER.error("self-test FAILED: the second window threw", failure);
        } finally {
            if (second != null) {
                // Drops the settings state kept for the second window, then deletes the window and
                // saves, so the test window is not written to the config.
                ChatWindowSettings.forget(second);
                core.defaultController().deleteWindow(second);
                VelvetChat.saveConfig();
            }
        }
    }

    /**
     * Opens the tab settings inside the first window and works its controls by their row rects:
     * row 2 toggles a switch twice, row 0 edits the name by typing, pasting and moving the caret,
     * and row 1 opens the filters view, which two back() calls leave again.
     */
    private static void reportSettingsPanel() {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }
        try {
            ChatWindow window = core.controller().getWindows().iterator().next();
            Rectangle bounds = ChatWindows.boundsOf(window);
            Rectangle body = ChatWindowInteraction.bodyOf(bounds);

            ChatTab settingsTab = window.getActiveTab();
            String originalName = settingsTab.config().name().get();
            ChatWindowSettings.openTabSettings(window, settingsTab);
            boolean opened = ChatWindowSettings.isOpen(window)
                    && ChatWindowSettings.view(window) == ChatWindowSettings.View.TAB;

            // The rows are built from the same body rect that is passed to every click below, so
            // each click lands on the centre of a control.
            List<SettingsPanelLayout.Row> rows = SettingsPanelLayout.rows(body, 10, 0);
            // Row 2 is the switch; a click on its own row reaches it.
            boolean globalBefore = settingsTab.config().global().get();
            // The first click must flip global; the second click, on the same row, flips it back.
            ChatWindowSettings.mouseClicked(
                    window, body, rows.get(2).control().getCenterX(), rows.get(2).control().getCenterY());
            boolean toggled =
                    settingsTab.config().global().get() != globalBefore;
            // Toggle back, so the panel is exercised and left as found.
            ChatWindowSettings.mouseClicked(
                    window, body, rows.get(2).control().getCenterX(), rows.get(2).control().getCenterY());

            // The name is edited through the panel, and caret movement must
            // actually move it.
            ChatWindowSettings.mouseClicked(
                    window, body, rows.get(0).control().getCenterX(), rows.get(0).control().getCenterY());
            // Read just after the click on the name row, so it reports whether that click started
            // editing.
            boolean editing = ChatWindowSettings.isEditing();
            for (char letter : "Named".toCharArray()) {
                ChatWindowSettings.charTyped(letter);
            }
            // Ctrl+V goes into the field.
            Minecraft.getInstance().keyboardHandler.setClipboard(PASTED);
            // The keys go through the chat screen, as they do in game.
            ChatScreen keyScreen = new ChatScreen("", false);
            // The paste shortcut with the platform's edit modifier, Ctrl on most systems and Cmd
            // on macOS, must be taken by the screen.
            boolean pasteTaken = keyScreen.keyPressed(
                    new KeyEvent(
                            KEY_V,
                            0,
                            InputQuirks.EDIT_SHORTCUT_KEY_MODIFIER));
            // Walk the caret back over the pasted text.
            for (int i = 0; i < PASTED.length(); i++) {
                // Seven Left presses, one per character of "-pasted", leave the caret just before
                // its '-'.
                keyScreen.keyPressed(new KeyEvent(KEY_LEFT, 0, 0));
            }
            // Typed at that caret, so '!' lands between "Named" and "-pasted".
            keyScreen.charTyped(new CharacterEvent('!'));
            keyScreen.keyPressed(new KeyEvent(KEY_HOME, 0, 0));
            keyScreen.charTyped(new CharacterEvent('>'));
            // Enter goes straight to the settings panel, not through the chat screen, and commits
            // the name.
            ChatWindowSettings.keyPressed(enterEvent());
            // '!' went in before the pasted text and '>' at the very start.
            String name = settingsTab.config().name().get();
            // Traced: "...Named", then paste gives "...Named-pasted", seven Lefts and '!' give
            // "...Named!-pasted", Home and '>' give ">...Named!-pasted", which starts with ">" and
            // ends with "!-pasted".
            boolean caretWorks = name.startsWith(">") && name.endsWith("!" + PASTED);
            boolean renamed = name.contains("Named");

            LOGGER.info("self-test: after typing, a paste and two caret moves the name is '{}'", name);

            // The filters view is reachable and navigable.
            ChatWindowSettings.mouseClicked(
                    window, body, rows.get(1).control().getCenterX(), rows.get(1).control().getCenterY());
            // Row 1 must switch the panel to the filters view.
            boolean inFilters = ChatWindowSettings.view(window) == ChatWindowSettings.View.FILTERS;
            ChatWindowSettings.back(window);
            boolean backToTab = ChatWindowSettings.view(window) == ChatWindowSettings.View.TAB;
            // The second back() leaves the tab view and must close the panel.
            ChatWindowSettings.back(window);
            boolean closed = !ChatWindowSettings.isOpen(window);

            // Put the tab's own name back.
            settingsTab.config().name().set(originalName);
            // Saves the restored name.
            VelvetChat.saveConfig();

            LOGGER.info(
                    "self-test: panel opened {}, toggled {}, editing {}, paste taken {}, caret moves {}, renamed {}, filters {}, back {}, closed {}",
                    opened,
                    toggled,
                    editing,
                    pasteTaken,
                    caretWorks,
                    renamed,
                    inFilters,
                    backToTab,
                    closed);

            if (opened
                    && toggled
                    && editing
                    && pasteTaken
                    && caretWorks
                    && renamed
                    && inFilters
                    && backToTab
                    && closed) {
                LOGGER.info("self-test PASSED: the settings live inside the window and work there");
            } else {
                LOGGER.error("self-test FAILED: the in-window settings are not working");
            }
        } catch (Exception failure) {
            LOGGER.error("self-test FAILED: the settings panel threw", failure);
        }
    }

    /**
     * Loads the chat screen class, gives the first window at least two tabs, lays out the tab bar
     * and checks for one button per tab. It then clicks a button that is not the active tab,
     * expecting a switch to that tab, and clicks 40 units above the window, expecting the click to
     * be refused.
     */
    private static void reportTabBar() {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }
        ChatWindow window = core.controller().getWindows().iterator().next();
        ChatTab bar = null;
        try {
            // Loading the class applies its injections; if they are broken,
            // this fails early and loudly.
            Class.forName("net.minecraft.client.gui.screens.ChatScreen");
            LOGGER.info("self-test: the chat screen class loaded, so its injections applied");

            // Give the window a second tab to switch to; it is removed again in the finally block.
            if (window.getTabs().size() < 2) {
                // Created only when the window has fewer than two tabs, so finally deletes only a
                // tab this method added.
                bar = window.createTab(
                        RootChatTabConfig.Type.CUSTOM,
                        "Bar");
            }
            Rectangle bounds = ChatWindows.boundsOf(window);
            List<TabBarLayout.Entry>
                    entries =
                            ChatWindowRenderer.computeTabButtons(window, bounds, Minecraft.getInstance().font);
            LOGGER.info(
                    "self-test: tab bar placed {} button(s) for {} tab(s) in window {}x{}",
                    entries.size(),
                    window.getTabs().size(),
                    (int) bounds.getWidth(),
                    (int) bounds.getHeight());

            // The early return still passes through finally, which removes the added tab.
            if (entries.size() != window.getTabs().size()) {
                LOGGER.error("self-test FAILED: the tab bar did not place a button per tab");
                return;
            }
            ChatTab before = window.getActiveTab();
            // Picks the first button whose index differs from the active tab's; if none does,
            // orElseThrow throws and the catch logs FAILED.
            TabBarLayout.Entry target = entries.stream()
                    .filter(e -> e.index() != before.rootConfig().index().get())
                    .findFirst()
                    .orElseThrow();
            boolean clickTaken = ChatWindowInput.mouseClicked(target.x() + 1, target.y() + 1);
            ChatTab after = window.getActiveTab();
            // Requires both a new tab object and one whose root index matches the clicked button.
            boolean switched = after != before && after.rootConfig().index().get() == target.index();
            // A click above the window is not a tab and must be left alone.
            boolean missIgnored = !ChatWindowInput.mouseClicked(target.x() + 1, bounds.getY() - 40);
            LOGGER.info(
                    "self-test: click taken {}, switched to '{}' {}, miss ignored {}",
                    clickTaken,
                    after.getName(),
                    switched,
                    missIgnored);

            if (clickTaken && switched && missIgnored) {
                LOGGER.info("self-test PASSED: the tab bar places buttons and switches tabs");
            } else {
                LOGGER.error("self-test FAILED: the tab bar did not switch tabs");
            }
        } catch (Exception | LinkageError failure) {
            LOGGER.error("self-test FAILED: the tab bar threw", failure);
        } finally {
            if (bar != null) {
                window.deleteTab(bar);
            }
        }
    }

    /**
     * Checks that vanilla keys still translate, that the mod's key is known to the language, that
     * its resource namespace is loaded, and that known keys resolve while an unknown one returns
     * its fallback. The expected texts "Title" and "Main" are compared exactly, so the check
     * passes only when the loaded language file gives those values.
     */
    private static void reportTranslations() {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            // Vanilla must still translate its own keys, or the language
            // manager has been replaced.
            String vanilla = I18n.get("menu.options");
            // Checked against the manager directly, not through
            // MinecraftTranslations and its fallback.
            boolean languageManagerUp = !"menu.options".equals(vanilla)
                    && Language.getInstance().has("velvetchat.settings.title");
            // The mod's language files can only be read if its namespace is among the resource
            // manager's namespaces.
            boolean packSeen = minecraft
                    .getResourceManager()
                    .getNamespaces()
                    .contains("velvetchat");
            LOGGER.info(
                    "self-test: language '{}', vanilla key gave '{}', namespaces {}",
                    minecraft.getLanguageManager().getSelected(),
                    vanilla,
                    minecraft.getResourceManager().getNamespaces());

            String fromFile = MinecraftTranslations.get("velvetchat.settings.title", "FALLBACK");
            boolean resolved = "Title".equals(fromFile);
            // A key with no entry must come back as the fallback passed in, not as the key itself.
            String missing = MinecraftTranslations.get("velvetchat.no.such.key", "FALLBACK");
            boolean fellBack = "FALLBACK".equals(missing);
            // Through the core, the way the rest of the mod sees it.
            String throughCore = Translations.get("velvetchat.tab.main", "FALLBACK");
            // "Main" must come back through the core's Translations as well as through
            // MinecraftTranslations.
            boolean coreResolved = "Main".equals(throughCore);

            LOGGER.info(
                    "self-test: '{}' from the language file, missing key gave '{}', core got '{}'",
                    fromFile,
                    missing,
                    throughCore);

            // All five conditions must hold; the FAILED line names each one.
            if (resolved && fellBack && coreResolved && languageManagerUp && packSeen) {
                LOGGER.info("self-test PASSED: the language files are loaded and the core reads them");
            } else {
                LOGGER.error(
                        "self-test FAILED: language manager up {}, pack seen {}, resolved {}, fell back {}, core resolved {}",
                        languageManagerUp,
                        packSeen,
                        resolved,
                        fellBack,
                        coreResolved);
            }
        } catch (Exception | LinkageError failure) {
            LOGGER.error("self-test FAILED: the translation lookup threw", failure);
        }
    }

    /**
     * Checks that the window was drawn in frames with the chat closed, and
     * logs how many frames drew it with the chat open and closed.
     */
    private static void reportFramesDrawn() {
        // The renderer's running counts since start-up, read once here at tick 400.
        long open = ChatWindowRenderer.framesWithChatOpen();
        long closed = ChatWindowRenderer.framesWithChatClosed();
        // A null player means no world is loaded, which makes a zero count meaningless, so that
        // case is SKIPPED rather than FAILED.
        boolean inAWorld = Minecraft.getInstance().player != null;

        LOGGER.info(
                "self-test: window drawn in {} frame(s) with the chat closed, {} with it open, player present {}",
                closed,
                open,
                inAWorld);

        if (!inAWorld) {
            // The vanilla HUD only draws a world, so a run without one says
            // nothing about whether the window is visible in game.
            LOGGER.info("self-test SKIPPED: no world, so the HUD never draws the chat — check this one in game");
        } else if (closed > 0) {
            LOGGER.info("self-test PASSED: the window is drawn with the chat closed");
        } else {
            LOGGER.error("self-test FAILED: nothing drew the window with the chat closed");
        }
    }

    /**
     * Puts the first window at a fixed rect and sends a red line. It checks that the newest drawn
     * line gains a "[time] " prefix only when timestamps are on, and that a right click near the
     * bottom of the body copies that line without colour codes, with or without the prefix. It
     * also checks that each message starts exactly one marked line. finally restores the tab's
     * toggles, its format and the window's place, then saves.
     */
    private static void reportTimestampAndCopy() {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }
        ChatWindow window = core.controller().getWindows().iterator().next();
        ChatTab tab = window.getActiveTab();
        Rectangle screen = ChatWindowInput.screenBounds();
        Rectangle restore = ChatWindows.boundsOf(window);
        // Saved before any change so finally can restore the tab's own format.
        String timestampFormat = tab.config().localTimestampFormat().get();
        try {
            // A known place, so the layout and the click see the same rect.
            window.config().setPosition(screen, new Rectangle(20, 40, 300, 150));
            // Read back after placing, so the bounds and body used below are the rect that was
            // just set.
            Rectangle bounds = ChatWindows.boundsOf(window);
            Rectangle body = ChatWindowInteraction.bodyOf(bounds);

            Minecraft.getInstance()
                    .gui.hud.getChat()
                    .addClientSystemMessage(Component.literal(COPY_LINE).withStyle(ChatFormatting.RED));

            // global is switched off before the local toggles are set, and finally sets it back to
            // true.
            tab.config().global().set(false);
            tab.config().localShowTimestamp().set(false);
            // With timestamps off, the newest line must not start with "["; an empty window gives
            // "" and also passes this step.
            boolean plainBefore = !drawnText(window).startsWith("[");

            tab.config().localShowTimestamp().set(true);
            // With "HH:mm" the newest line should read like "[12:34] velvet-copy-me", which is
            // what timeShown looks for.
            tab.config().localTimestampFormat().set("HH:mm");
            String timed = drawnText(window);
            boolean timeShown = timed.startsWith("[") && timed.contains("] ")
                    && timed.contains(COPY_LINE);
            LOGGER.info("self-test: the newest line reads '{}'", timed);

            // A right click on a line copies it.
            Minecraft.getInstance().keyboardHandler.setClipboard("");
            ChatScreen chatScreen = new ChatScreen("", false);
            // The last line, near the bottom of the body.
            double y = body.getMaxY() - 2;
            // Button 1, the right button, two units above the body's bottom, where the newest line
            // sits.
            boolean taken = chatScreen.mouseClicked(rightClick(body.getCenterX(), y), false);
            String clipboard = Minecraft.getInstance().keyboardHandler.getClipboard();
            // The line was drawn with its colour; the copy must not carry it.
            boolean copied = clipboard.contains(COPY_LINE)
                    && !clipboard.contains("§")
                    && clipboard.startsWith("[")
                    && clipboard.contains("] " + COPY_LINE);

            // Without a timestamp the same click must copy exactly the text.
            tab.config().localShowTimestamp().set(false);
            Minecraft.getInstance().keyboardHandler.setClipboard("");
            chatScreen.mouseClicked(rightClick(body.getCenterX(), y), false);
            String withoutTime = Minecraft.getInstance().keyboardHandler.getClipboard();
            // Must equal the line exactly: no prefix, no formatting codes and nothing extra.
            boolean copiedPlain = COPY_LINE.equals(withoutTime);

            // The marker, too — it starts each message and takes width.
            tab.config().localShowTimestamp().set(true);
            tab.config().localShowMessageMarker().set(false);
            // Count with the marker off, compared below with the count with it on.
            int withoutMarker = drawnLines(window).size();
            tab.config().localShowMessageMarker().set(true);
            int withMarker = drawnLines(window).size();
            // At least as many lines with the marker as without, since its width can only add
            // wraps; 5 without and 6 with passes, 6 without and 5 with fails.
            boolean markerCosts = withMarker >= withoutMarker;
            // Only the first line of a message is marked.
            List<ChatWindowRenderer.Line> lines = drawnLines(window);
            // Lines that begin a message; a wrapped message adds lines that do not.
            long starts = lines.stream()
                    .filter(ChatWindowRenderer.Line::startsMessage)
                    .count();
            // Distinct messages among the drawn lines, counted by equality; the check needs
            // exactly one starting line each and at least one in all.
            long messages = lines.stream().map(ChatWindowRenderer.Line::message).distinct().count();
            boolean oneMarkerPerMessage = starts == messages && starts > 0;

            LOGGER.info(
                    "self-test: {} line(s) for {} message(s), {} of them start one",
                    lines.size(),
                    messages,
                    starts);

            // ...and a right click outside the window must be left alone.
            boolean missIgnored = !ChatWindowInput.mouseClicked(
                    bounds.getX() - 30, bounds.getY() - 30, 1);

            // Logs the raw clipboard texts, so a failed copy shows what actually came out.
            LOGGER.info(
                    "self-test: plain before {}, time shown {}, click taken {}, copied '{}', without the time '{}', miss ignored {}",
                    plainBefore,
                    timeShown,
                    taken,
                    clipboard,
                    withoutTime,
                    missIgnored);

            if (plainBefore
                    && timeShown
                    && taken
                    && copied
                    && copiedPlain
                    && missIgnored
                    && markerCosts
                    && oneMarkerPerMessage) {
                LOGGER.info(
                        "self-test PASSED: the time shows, the marker starts each message and the right button copies what is on the screen");
            } else {
                LOGGER.error(
                        "self-test FAILED: plain before {}, time shown {}, taken {}, copied {}, plain copy {}, miss ignored {}, marker costs width {}, one marker per message {}",
                        plainBefore,
                        timeShown,
                        taken,
                        copied,
                        copiedPlain,
                        missIgnored,
                        markerCosts,
                        oneMarkerPerMessage);
            }
        } catch (Exception | LinkageError failure) {
            LOGGER.error("self-test FAILED: the timestamp or the copy threw", failure);
        } finally {
            // Runs even when a check throws, so the window and the tab go back to how they were
            // and the saved config holds that.
            tab.config().localShowMessageMarker().set(false);
            tab.config().localShowTimestamp().set(false);
            tab.config().localTimestampFormat().set(timestampFormat);
            tab.config().global().set(true);
            window.config().setPosition(screen, restore);
            VelvetChat.saveConfig();
        }
    }

    /**
     * The last drawn line, which the order check holds to be the newest; "" when nothing is drawn.
     */
    private static String drawnText(ChatWindow window) {
        List<ChatWindowRenderer.Line> lines = drawnLines(window);
        return lines.isEmpty() ? "" : textOf(lines.get(lines.size() - 1));
    }

    /**
     * Same as mouseEvent() but with button 1, the right button.
     */
    private static MouseButtonEvent rightClick(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(1, 0));
    }

    /**
     * A line that a filter matched must leave the main tab and show on the
     * filter's tab, and a line that matched no filter must stay on the main
     * tab only.
     */
    private static void reportTabVisibility() {
        // Creates a temporary tab with a filter that includes MARKER and sends a marker line.
        // Until keepOutOfMain is set to false below, the filter runs with its default, and the
        // check expects that default to take the line off the main tab. The test tab is deleted in
        // finally.
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }
        ChatWindow window = core.controller().getWindows().iterator().next();
        ChatTab markerTab = null;
        try {
            // Taken before the new tab is made, so the check can return to this tab after visiting
            // the marker tab.
            ChatTab serverTab = window.getActiveTab();
            markerTab = window.createTab(
                    RootChatTabConfig.Type.CUSTOM,
                    "Marker");
            ChatFilter markerFilter = new ChatFilter().include(MARKER);
            // The filter is added straight into the tab's live filter list, so it applies to the
            // line sent next.
            markerTab.config().filters().get().add(markerFilter);

            Minecraft.getInstance()
                    .gui.hud.getChat()
                    .addClientSystemMessage(Component.literal(MARKER + " hello"));

            // Whatever tab is open, the drawn list has to be the SELECTED
            // tab's content only.
            boolean claimedFromMain = !isDrawn(window, MARKER);
            // Relies on the MESSAGE line that reportClearBehaviour() re-sent and kept through the
            // protected clear.
            boolean mainHasTheRest = isDrawn(window, MESSAGE);
            // The line count is only logged, next to the marker tab's count.
            int linesOnMainTab = drawnLineCount(window);

            // From here on drawnLines() reads the marker tab, since it is now active.
            VelvetChat.switchToTab(markerTab);
            boolean presentOnItsTab = isDrawn(window, MARKER);
            boolean unmatchedLineNotThere = !isDrawn(window, MESSAGE);
            int linesOnMarkerTab = drawnLineCount(window);

            // Copy mode: a match is also a copy to its tab, and the main tab
            // still shows it.
            markerFilter.keepOutOfMain().set(false);
            // A new text, so it can be told apart from the first marker line that was sent before
            // the switch to copy mode.
            String second = MARKER + " again";
            Minecraft.getInstance()
                    .gui.hud.getChat()
                    .addClientSystemMessage(Component.literal(second));
            boolean copyOnItsTab = isDrawn(window, second);
            VelvetChat.switchToTab(serverTab);
            boolean copyAlsoOnMain = isDrawn(window, second);
            // The first line was claimed before the toggle, so it stays where
            // it was filed.
            boolean stillClaimedFromMain = !isDrawn(window, MARKER + " hello");
            // Looks in vanilla's own message list through the accessor: a line taken off the main
            // tab must still be stored there.
            boolean stillStored = findVanillaMessage(MARKER) != null;

            ChatWindowRenderer.resetScroll();

            LOGGER.info(
                    "self-test: drawn lines on the main tab {}, on the marker tab {}",
                    linesOnMainTab,
                    linesOnMarkerTab);
            LOGGER.info(
                    "self-test: claimed from main {}, main has the rest {}, marker tab has it {}, marker tab leaves the rest out {}, copy on its tab {}, copy on main {}, claimed line still off main {}, stored {}",
                    claimedFromMain,
                    mainHasTheRest,
                    presentOnItsTab,
                    unmatchedLineNotThere,
                    copyOnItsTab,
                    copyAlsoOnMain,
                    stillClaimedFromMain,
                    stillStored);

            if (claimedFromMain
                    && mainHasTheRest
                    && presentOnItsTab
                    && unmatchedLineNotThere
                    && copyOnItsTab
                    && copyAlsoOnMain
                    && stillClaimedFromMain
                    && stillStored) {
                LOGGER.info("self-test PASSED: a filter claims its line by default and copies it when told to");
            } else {
                LOGGER.error("self-test FAILED: per-tab rendering is not taking effect");
            }
        } catch (Exception failure) {
            LOGGER.error("self-test FAILED: tab rendering threw", failure);
        } finally {
            // Runs even when a check throws, so the test tab and its filter are not saved later.
            if (markerTab != null) {
                window.deleteTab(markerTab);
            }
        }
    }

    /**
     * The lines the window draws for its active tab, at the window's own width.
     */
    private static List<ChatWindowRenderer.Line> drawnLines(ChatWindow window) {
        // The renderer's wrap width, marker strip included. Math.max keeps it at least 1 for a
        // window too narrow for any text.
        int width = ChatWindowRenderer.wrapWidth(window.getActiveTab(), ChatWindowInteraction.bodyOf(ChatWindows.boundsOf(window)));
        // Lines of the active tab at the window's current wrap width, so a change of tab or size
        // changes what the callers see.
        return ChatWindowRenderer.visibleLines(
                window.getActiveTab(),
                Minecraft.getInstance().font,
                Math.max(1, width),
                true);
    }

    /**
     * Counts the active tab's lines at the window's current width, wrapped lines included.
     */
    private static int drawnLineCount(ChatWindow window) {
        return drawnLines(window).size();
    }

    /**
     * Same code-point walk as textOf(), checked one line at a time; true on the first line whose
     * plain text contains the given text. Text split by wrapping across two lines is not found.
     */
    private static boolean isDrawn(ChatWindow window, String text) {
        for (ChatWindowRenderer.Line line : drawnLines(window)) {
            StringBuilder builder = new StringBuilder();
            line.text()
                    .accept((pos, style, cp) -> {
                        builder.appendCodePoint(cp);
                        return true;
                    });
            if (builder.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts vanilla's chat component to the mixin accessor interface, which works only while that
     * mixin is applied; otherwise the cast throws.
     */
    private static ChatComponentAccessor chatAccessor() {
        return (ChatComponentAccessor)
                Minecraft.getInstance().gui.hud.getChat();
    }

    /**
     * Searches vanilla's stored messages by plain text and returns the first whose content
     * contains the given text, or null.
     */
    private static GuiMessage findVanillaMessage(String text) {
        for (GuiMessage message : chatAccessor().velvetchat$allMessages()) {
            if (message.content().getString().contains(text)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Walks every in-game tab of every window and, for each visible message containing MESSAGE,
     * looks for the "(2)" repeat suffix and for both the gold and gray colours in its JSON. The
     * three flags may be set by different messages, and the first missing one, checked in the
     * order found, collapsed, formatting, ends the check with its own FAILED line.
     */
    private static void report() {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            LOGGER.error("self-test FAILED: the chat core was never initialised");
            return;
        }

        // Only logged, to tell an empty history apart from a line that was stored but never routed
        // to a tab.
        int history = core.chatHistory().getMessages().size();
        boolean found = false;
        boolean collapsed = false;
        boolean keptFormatting = false;

        for (ChatWindow window : core.controller().getWindows()) {
            for (ChatTab tab : window.getTabs()) {
                // Tabs that are not in-game tabs are skipped.
                if (!(tab instanceof IngameChatTab ingameTab)) {
                    continue;
                }
                LOGGER.info("self-test: tab '{}' holds {} message(s)", tab.getName(), ingameTab.getMessages().size());
                for (AdvancedChatMessage message : ingameTab.getMessages()) {
                    // Hidden messages are skipped, so only a line that is actually shown counts as
                    // found.
                    if (message.isHidden()
                            || !message.component().plainText().contains(MESSAGE)) {
                        continue;
                    }
                    found = true;
                    String plain = message.component().plainText();
                    String serialized = message.component().serialized();
                    LOGGER.info("self-test: visible line is '{}'", plain);
                    LOGGER.info("self-test: serialized as {}", serialized);

                    // The client sent the message twice, so a working
                    // collapser must have merged it into a "(2)" line.
                    if (plain.endsWith("(2)")) {
                        collapsed = true;
                    }
                    // The text keeps its original GOLD color, and the repeat
                    // counter is gray.
                    String goldName = MESSAGE_COLOR.name().toLowerCase(Locale.ROOT);
                    // Matches the compact JSON form with no spaces, "color":"gold", and separately
                    // "color":"gray".
                    if (serialized.contains("\"color\":\"" + goldName + "\"")
                            && serialized.contains("\"color\":\"gray\"")) {
                        keptFormatting = true;
                    }
                }
            }
        }

        if (!found) {
            LOGGER.error(
                    "self-test FAILED: no tab received the message (history holds {}) — "
                            + "the ChatComponent.addMessage injection is probably no longer matching",
                    history);
            return;
        }
        if (!collapsed) {
            LOGGER.error("self-test FAILED: the repeated message was not collapsed into '(2)'");
            return;
        }
        if (!keptFormatting) {
            LOGGER.error("self-test FAILED: the collapsed line lost its formatting");
            return;
        }

        LOGGER.info("self-test PASSED: message routed, repeat collapsed, formatting kept; history holds {} message(s)", history);
    }

    /**
     * Verifies that anti-chat-clear actually keeps the tab's own history.
     *
     * <p>The toggle is switched back off before returning so the rest of
     * the run is unaffected.
     */
    private static void reportClearBehaviour() {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }

        // Anti-chat-clear off first: the clear that follows must empty every in-game tab.
        core.chatSetting().globalAntiChatClear().set(false);
        // false leaves vanilla's history of sent messages alone; only the displayed chat is
        // cleared.
        Minecraft.getInstance().gui.hud.getChat().clearMessages(false);
        int afterPlainClear = visibleMessages(core);

        // Re-sends MESSAGE so the protected clear has something to keep; this same line is what
        // reportTabVisibility() later expects on the main tab.
        Minecraft.getInstance()
                .gui.hud.getChat()
                .addClientSystemMessage(Component.literal(MESSAGE).withStyle(MESSAGE_COLOR));

        core.chatSetting().globalAntiChatClear().set(true);
        Minecraft.getInstance().gui.hud.getChat().clearMessages(false);
        // With anti-chat-clear on, at least one message must survive the same clear.
        int afterProtectedClear = visibleMessages(core);
        core.chatSetting().globalAntiChatClear().set(false);

        LOGGER.info(
                "self-test: after a plain clear {} message(s), with anti-chat-clear {}",
                afterPlainClear,
                afterProtectedClear);

        // Both halves are needed: a plain clear must empty the tabs and the protected clear must
        // leave at least one message.
        if (afterPlainClear == 0 && afterProtectedClear > 0) {
            LOGGER.info("self-test PASSED: anti-chat-clear keeps the tab's history");
        } else {
            LOGGER.error("self-test FAILED: expected a plain clear to empty the tab and anti-chat-clear to keep it");
        }
    }

    /** Counts the messages held by every in-game tab. */
    private static int visibleMessages(VelvetChatCore core) {
        // Sums getMessages().size() over every in-game tab, hidden messages included; a message
        // held by two tabs counts twice.
        int count = 0;
        for (ChatWindow window : core.controller().getWindows()) {
            for (ChatTab tab : window.getTabs()) {
                if (tab instanceof IngameChatTab ingameTab) {
                    count += ingameTab.getMessages().size();
                }
            }
        }
        return count;
    }

    /**
     * Saves the config and reads it back from the config directory, the way a
     * restart does.
     *
     * <p>The change is undone afterwards even if the check fails.
     */
    private static void reportPersistence() {
        // Changes the chat limit to 333 and adds a named tab, saves, then loads the file into
        // fresh objects and checks that both came back. finally restores the limit, and the tab is
        // deleted and the config saved again only when the tab was created.
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }

        // Captured before the change so finally can put the user's value back.
        int originalLimit = core.chatSetting().globalChatLimit().get();
        ChatWindow window =
                core.controller().getWindows().iterator().next();
        ChatTab added = null;

        try {
            core.chatSetting().globalChatLimit().set(333);
            added = window.createTab(RootChatTabConfig.Type.CUSTOM, "Self-test tab");
            VelvetChat.saveConfig();

            // Fresh objects, so the values read back can only have come from the file, not from
            // the live config.
            AdvancedChatConfig reloadedSetting = new AdvancedChatConfig();
            ChatConfigAccessor reloadedAccessor = new ChatConfigAccessor();
            ChatConfigStorage.inConfigDirectory().load(reloadedSetting, reloadedAccessor);

            boolean settingSurvived =
                    reloadedSetting.globalChatLimit().get() == 333;
            // Searches every window's tabs in the reloaded config for the exact tab name.
            boolean tabSurvived = reloadedAccessor.getWindows().stream()
                    .flatMap(config -> config.getTabs().stream())
                    .anyMatch(tab -> "Self-test tab".equals(tab.config().name().get()));

            LOGGER.info(
                    "self-test: reloaded chat limit {}, tab present {}",
                    reloadedSetting.globalChatLimit().get(),
                    tabSurvived);
            if (settingSurvived && tabSurvived) {
                LOGGER.info("self-test PASSED: the config survives a round trip through the file");
            } else {
                LOGGER.error("self-test FAILED: the config did not come back from disk");
            }
        } catch (Exception exception) {
            LOGGER.error("self-test FAILED: persistence threw", exception);
        } finally {
            core.chatSetting().globalChatLimit().set(originalLimit);
            if (added != null) {
                window.deleteTab(added);
                VelvetChat.saveConfig();
            }
        }
    }
}
