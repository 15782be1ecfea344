/*
 * Drives the chat windows end to end through a test client. Each test starts the client in a fresh
 * game directory and opens the chat screen. It then clicks, drags, scrolls and types as a player
 * would, and checks window bounds, drawn pixels, settings panel views and the chat.json written
 * under config/velvetchat. The helpers take click points from the rectangles that
 * SettingsPanelLayout, ChatWindowInteraction and ChatWindows compute, so the tests follow the
 * layout code and not fixed coordinates.
 */
package ru.solvilia.velvetchat.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.solvilia.velvetchat.TestClient.LEFT;
import static ru.solvilia.velvetchat.TestClient.RIGHT;
import static ru.solvilia.velvetchat.TestClient.activeTab;
import static ru.solvilia.velvetchat.TestClient.chat;
import static ru.solvilia.velvetchat.TestClient.click;
import static ru.solvilia.velvetchat.TestClient.core;
import static ru.solvilia.velvetchat.TestClient.drag;
import static ru.solvilia.velvetchat.TestClient.frame;
import static ru.solvilia.velvetchat.TestClient.mainWindow;
import static ru.solvilia.velvetchat.TestClient.minecraft;
import static ru.solvilia.velvetchat.TestClient.mouse;
import static ru.solvilia.velvetchat.TestClient.newest;
import static ru.solvilia.velvetchat.TestClient.openChat;
import static ru.solvilia.velvetchat.TestClient.type;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.InputQuirks;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

import ru.solvilia.velvetchat.TestClient;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.ChatWindowInteraction;
import ru.solvilia.velvetchat.chat.advanced.ColorPickerLayout;
import ru.solvilia.velvetchat.chat.advanced.SettingsPanelLayout;
import ru.solvilia.velvetchat.chat.advanced.TabBarLayout;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.ChatWindowConfig;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;
import ru.solvilia.velvetchat.chat.json.Json;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.Translations;

/** The windows on the HUD and the chat screen, driven with the game's mouse and keys. */
class ChatWindowsTest {

    @TempDir
    Path gameDir;

    /**
     * The chat screen opened in start; clicks, drags and scrolls are sent to it directly.
     */
    private ChatScreen screen;

    @BeforeEach
    void start() {
        // Each test starts on its own temporary directory, so no chat.json carries over between
        // tests.
        TestClient.start(this.gameDir);
        this.screen = openChat();
    }

    private Path chatJson() {
        return this.gameDir.resolve("config/velvetchat/chat.json");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> savedWindow(int index) throws IOException {
        // Reads chat.json as it is on disk at that moment and returns the window saved at the
        // given position, so every check sees what was really written.
        return (Map<String, Object>) ((List<Object>) Json.parseObject(Files.readString(this.chatJson())).get("windows")).get(index);
    }

    private static Rectangle body(ChatWindow window) {
        // Message rows and settings rows are placed inside this body rectangle, taken from the
        // window's current bounds.
        return ChatWindowInteraction.bodyOf(ChatWindows.boundsOf(window));
    }

    /** Clicks the control of a settings row, counted from the first row shown. */
    private void clickRow(ChatWindow window, int row) {
        // Asking the layout for row + 1 rows makes sure the list holds the wanted row, and the
        // click goes to the centre of that row's control.
        Rectangle control = SettingsPanelLayout.rows(body(window), row + 1, 0).get(row).control();
        click(this.screen, control.getCenterX(), control.getCenterY(), LEFT);
    }

    /** Opens the window menu with its button, then clicks one of its items. */
    private void menuItem(ChatWindow window, int item) {
        // The menu button sits 5 in from the window's right edge and 7 down. For item 2, the
        // second click lands at y + 14 + 1 + 24 + 6 = y + 45, the middle of the third item.
        Rectangle bounds = ChatWindows.boundsOf(window);
        click(this.screen, bounds.getMaxX() - 5, bounds.getY() + 7, LEFT);
        // The menu opens under the tab bar, right-aligned, items 12 high after 1 of padding.
        click(this.screen, bounds.getMaxX() - 20, bounds.getY() + 14 + 1 + item * 12 + 6, LEFT);
    }

    /** A window as tall as the screen allows, so every settings row fits. */
    private static ChatWindow tallWindow() {
        ChatWindow window = mainWindow();
        // The box runs from y 10 to 330, just above the limit of 360 - 26 = 334 that the drag test
        // shows for the chat input.
        window.config().setPosition(ChatWindows.screenBounds(), new Rectangle(20, 10, 340, 330));
        return window;
    }

    @Test
    void everyChangeIsWrittenToChatJsonThroughATemporaryFile() throws IOException {
        ChatWindow window = mainWindow();
        Rectangle start = ChatWindows.boundsOf(window);
        ChatWindowSettings.openTabSettings(window, window.getActiveTab());
        // Row 2 of the tab settings switches the tab's global flag. Right after the click the file
        // already shows false, and the .tmp sibling is gone.
        this.clickRow(window, 2);
        assertFalse(Files.exists(this.chatJson().resolveSibling("chat.json.tmp")));
        assertEquals(false, ((Map<?, ?>) ((List<?>) this.savedWindow(0).get("tabs")).get(0)).get("global"));

        ChatWindowSettings.close(window);
        drag(this.screen, start.getCenterX(), start.getCenterY(), start.getCenterX() + 30, start.getCenterY());
        // The saved x is the start plus 30. Json reads numbers as doubles, so the expected value
        // is a double as well.
        assertEquals(start.getX() + 30.0, this.savedWindow(0).get("x"));
    }

    @Test
    void theWindowsAreDrawnInPlaceOfTheVanillaLinesAndFadeWhileTheChatIsClosed() {
        ChatWindow window = mainWindow();
        // The window is moved away from the bottom left, so the two checks below can tell its
        // pixels from vanilla's.
        window.config().setPosition(ChatWindows.screenBounds(), new Rectangle(300, 20, 600, 140));
        chat().addSystemMessage(Component.literal("fresh line"));
        minecraft().gui.setScreen(null);

        BufferedImage closed = frame();
        // The line's background; vanilla would have drawn its line at the bottom left.
        assertEquals(0x80000000, closed.getRGB(301, 135));
        // At (6, 316), where vanilla would draw the line, the pixel is fully transparent.
        assertEquals(0, closed.getRGB(6, 316));
        // With the newest message 11 seconds old and the chat closed, its line has faded, so its
        // background pixel becomes 0.
        newest(activeTab(window)).chatMessage().timestamp(System.currentTimeMillis() - 11_000);
        assertEquals(0, frame().getRGB(301, 135));

        openChat();
        BufferedImage open = frame();
        // Once the chat is open, the same 11-second-old line shows again.
        assertEquals(0x80000000, open.getRGB(301, 135));
        // This pixel near the window's top edge is drawn only while the chat is open.
        assertEquals(0x90101010, open.getRGB(450, 21));
    }

    @Test
    void aWindowIsMovedAndResizedWithTheMouseWithinItsLimits() {
        ChatWindow window = mainWindow();
        Rectangle start = ChatWindows.boundsOf(window);
        // drag reports whether the window took the drag; a move keeps the size and shifts by
        // exactly the mouse delta.
        assertTrue(drag(this.screen, start.getCenterX(), start.getCenterY(), start.getCenterX() + 40, start.getCenterY() - 30));
        Rectangle moved = ChatWindows.boundsOf(window);
        assertEquals(List.of(start.getX() + 40, start.getY() - 30, start.getWidth(), start.getHeight()),
                List.of(moved.getX(), moved.getY(), moved.getWidth(), moved.getHeight()));

        // An edge gives way down to 120 wide, and no drag takes the window below the chat input.
        drag(this.screen, moved.getMaxX() - 1, moved.getCenterY(), 0, moved.getCenterY());
        // Dragging the right edge to x 0 would give a negative width, so the width stops at its
        // minimum of 120.
        assertEquals(120F, ChatWindows.boundsOf(window).getWidth());
        Rectangle narrow = ChatWindows.boundsOf(window);
        drag(this.screen, narrow.getCenterX(), narrow.getCenterY(), narrow.getCenterX(), 5000);
        // Dragging to y 5000 stops the bottom at 334, which is the 360-high screen minus 26.
        assertEquals(360F - 26F, ChatWindows.boundsOf(window).getMaxY());

        // With draggable off, drag returns false and the window stays put.
        core().chatSetting().draggable().set(false);
        Rectangle before = ChatWindows.boundsOf(window);
        assertFalse(drag(this.screen, before.getCenterX(), before.getCenterY(), 10, 10));
        assertEquals(before.getY(), ChatWindows.boundsOf(window).getY());
    }

    @Test
    void clickingATabInTheBarSwitchesToIt() {
        ChatWindow window = mainWindow();
        ChatTab trade = window.createTab(RootChatTabConfig.Type.CUSTOM, "Trade");
        frame();

        TabBarLayout.Entry entry = ChatWindowRenderer.tabButtons(window).get(1);
        // Entry 1 is the new Trade tab after the main tab; a click one pixel inside its corner
        // switches to it.
        assertTrue(click(this.screen, entry.x() + 1, entry.y() + 1, LEFT));
        assertSame(trade, window.getActiveTab());
    }

    @Test
    void theWheelScrollsThreeLinesANotchOrOneSettingsRow() {
        for (int i = 0; i < 30; i++) {
            chat().addSystemMessage(Component.literal("line " + i));
        }
        ChatWindow window = mainWindow();
        Rectangle body = body(window);
        // One notch up moves the view three lines back from the newest; the 30 lines leave room to
        // scroll.
        assertTrue(this.screen.mouseScrolled(body.getCenterX(), body.getCenterY(), 0, 1));
        assertEquals(3, ChatWindowRenderer.scrollOffset(window));

        ChatWindowSettings.openTabSettings(window, window.getActiveTab());
        // In the settings panel one notch down moves the rows by one, so row 0 is now Filters.
        this.screen.mouseScrolled(body.getCenterX(), body.getCenterY(), 0, -1);
        // Scrolled by one, the first row shown is Filters instead of Title.
        this.clickRow(window, 0);
        assertEquals(ChatWindowSettings.View.FILTERS, ChatWindowSettings.view(window));
    }

    @Test
    void aRightClickCopiesTheMessageDrawnOnTheRowWithoutItsFormattingCodes() {
        // The literal holds a § code inside its text, and the copy must drop both that code and
        // the red style.
        chat().addSystemMessage(Component.literal("copy §cme").withStyle(ChatFormatting.RED));
        ChatWindow window = mainWindow();
        Rectangle body = body(window);

        // Two pixels above the body's bottom lies the newest row; the overlay message confirms the
        // copy.
        assertTrue(click(this.screen, body.getCenterX(), body.getMaxY() - 2, RIGHT));
        assertEquals("copy me", minecraft().keyboardHandler.getClipboard());
        assertEquals("Message copied", minecraft().gui.hud.getOverlayMessage().getString());

        // 322 wide with the marker on, 53 As wrap onto two rows; the first is the third row up.
        window.config().setPosition(ChatWindows.screenBounds(), new Rectangle(20, 100, 342, 240));
        // The marker takes some width, which is why the 53 As wrap onto two rows at this window
        // width.
        activeTab(window).config().showMessageMarker().set(true);
        String line = "A".repeat(53);
        for (String text : List.of("old one", line, "short")) {
            chat().addSystemMessage(Component.literal(text));
        }
        body = body(window);
        // Rows are 10 high: maxY - 2 hits "short", - 12 the second row of the A line and - 22 its
        // first row; the whole message is still copied.
        click(this.screen, body.getCenterX(), body.getMaxY() - 2 - 20, RIGHT);
        assertEquals(line, minecraft().keyboardHandler.getClipboard());
    }

    @Test
    void theWindowMenuMakesTabsAndWindowsAndDeletesOnlyAWindowThatIsNotTheMainOne() throws IOException {
        ChatWindow main = mainWindow();
        List<ChatWindow> windows = core().controller().getWindows();
        // Menu item 1 creates a new window.
        this.menuItem(main, 1);
        assertEquals(2, windows.size());

        ChatWindow second = windows.get(1);
        // Item 0 adds a tab, makes it active and opens its settings, and the save already lists
        // the second window's two tabs.
        this.menuItem(second, 0);
        assertSame(second.getTabs().get(1), second.getActiveTab());
        assertEquals(ChatWindowSettings.View.TAB, ChatWindowSettings.view(second));
        assertEquals(2, ((List<?>) this.savedWindow(1).get("tabs")).size());

        ChatWindowSettings.close(second);
        // Item 3 deletes the second window; the same item on the main window below does nothing.
        this.menuItem(second, 3);
        assertEquals(List.of(main), windows);
        // The main window's menu has no fourth item.
        this.menuItem(main, 3);
        assertEquals(List.of(main), windows);
        // Item 2 opens the settings of the active tab.
        this.menuItem(main, 2);
        assertEquals(ChatWindowSettings.View.TAB, ChatWindowSettings.view(main));
    }

    @Test
    void aTextRowIsEditedWithTheKeyboardAndEnterCommitsWhileEscapeCancels() {
        ChatWindow window = mainWindow();
        ChatTab tab = window.getActiveTab();
        KeyboardHandler keys = minecraft().keyboardHandler;
        // The modifier for the edit shortcuts comes from InputQuirks and is not fixed to Control.
        int edit = InputQuirks.EDIT_SHORTCUT_KEY_MODIFIER;
        ChatWindowSettings.openTabSettings(window, tab);
        this.clickRow(window, 0);

        type("Chat");
        keys.setClipboard("-x");
        keys.keyPress(GLFW.GLFW_KEY_V, edit);
        // From "Chat-x" after the paste: Backspace leaves "Chat-", Left and Delete remove the
        // dash, Home and ">" add the prefix, End and "!" add the suffix, giving ">Chat!".
        keys.keyPress(GLFW.GLFW_KEY_BACKSPACE, 0);
        keys.keyPress(GLFW.GLFW_KEY_LEFT, 0);
        keys.keyPress(GLFW.GLFW_KEY_DELETE, 0);
        keys.keyPress(GLFW.GLFW_KEY_HOME, 0);
        type(">");
        keys.keyPress(GLFW.GLFW_KEY_END, 0);
        type("!");
        // Copy with nothing selected takes the whole field, as the clipboard check shows.
        keys.keyPress(GLFW.GLFW_KEY_C, edit);
        keys.keyPress(GLFW.GLFW_KEY_ENTER, 0);
        assertEquals(">Chat!", tab.config().name().get());
        assertEquals(">Chat!", keys.getClipboard());

        this.clickRow(window, 0);
        // After a cut, Escape throws the edit away: the name is unchanged and the view stays on
        // TAB.
        keys.keyPress(GLFW.GLFW_KEY_X, edit);
        keys.keyPress(GLFW.GLFW_KEY_ESCAPE, 0);
        assertEquals(">Chat!", tab.config().name().get());
        assertEquals(ChatWindowSettings.View.TAB, ChatWindowSettings.view(window));
        // With no field open Escape steps back out of the panel, and the chat stays open.
        keys.keyPress(GLFW.GLFW_KEY_ESCAPE, 0);
        assertEquals(ChatWindowSettings.View.MESSAGES, ChatWindowSettings.view(window));
        // Escape did not close the chat screen.
        assertSame(this.screen, minecraft().gui.screen());

        // A field open in one window is committed when a text row of another window is clicked.
        ChatWindow second = core().defaultController().createWindow();
        // The second window is placed on the right of the 640-wide screen so its rows can be
        // clicked apart from the first window's.
        second.config().setPosition(ChatWindows.screenBounds(), new Rectangle(360, 10, 600, 330));
        ChatWindowSettings.openTabSettings(window, tab);
        ChatWindowSettings.openTabSettings(second, second.getActiveTab());
        this.clickRow(window, 0);
        type("?");
        // Opening the second window's field commits the pending "?" to the first tab's name.
        this.clickRow(second, 0);
        assertEquals(">Chat!?", tab.config().name().get());
        type("Two");
        keys.keyPress(GLFW.GLFW_KEY_ENTER, 0);
        // Enter commits the second field, and the tab's name is exactly the typed text.
        assertEquals("Two", second.getActiveTab().config().name().get());
    }

    @Test
    void filtersAreAddedEditedAndDeletedInThePanel() {
        ChatWindow window = mainWindow();
        ChatTab tab = window.getActiveTab();
        ChatWindowSettings.openTabSettings(window, tab);
        // Row 1 opens the Filters list; row 0 there adds a filter and opens it, as the FILTER view
        // and the single filter show.
        this.clickRow(window, 1);
        this.clickRow(window, 0);
        assertEquals(ChatWindowSettings.View.FILTER, ChatWindowSettings.view(window));
        assertEquals(1, tab.config().filters().get().size());

        this.clickRow(window, 1);
        // The typed "buy,sell" becomes two tags and is joined back with a comma and a space.
        type("buy,sell");
        minecraft().keyboardHandler.keyPress(GLFW.GLFW_KEY_ENTER, 0);
        assertEquals("buy, sell", tab.config().filters().get().get(0).getIncludedTags().join());

        Rectangle back = SettingsPanelLayout.backButtonOf(body(window));
        click(this.screen, back.getCenterX(), back.getCenterY(), LEFT);
        assertEquals(ChatWindowSettings.View.FILTERS, ChatWindowSettings.view(window));
        // The delete button is the second button of the first row in the Filters list.
        Rectangle bin = SettingsPanelLayout.rows(body(window), 2, 0).get(0).secondButton();
        click(this.screen, bin.getCenterX(), bin.getCenterY(), LEFT);
        assertEquals(List.of(), tab.config().filters().get());
    }

    @Test
    void aColourIsDraggedAndSavedOnReleaseAndShowWindowCyclesItsModes() throws IOException {
        ChatWindow window = tallWindow();
        ChatWindowSettings.openTabSettings(window, window.getActiveTab());
        // Row 9 opens the colour picker, here for the global background colour, as the later check
        // shows.
        this.clickRow(window, 9);
        assertEquals(ChatWindowSettings.View.COLOR, ChatWindowSettings.view(window));

        Rectangle body = body(window);
        // The picker area is the body inset by 4 at the sides and starting 4 below the header; it
        // has to match what the panel uses, or the click misses the bar.
        Rectangle area = new Rectangle(body.getX() + 4, SettingsPanelLayout.headerOf(body).getMaxY() + 4,
                body.getMaxX() - 4, body.getMaxY());
        Rectangle red = ColorPickerLayout.barOf(area, ColorPickerLayout.Channel.RED);
        this.screen.mouseClicked(mouse(red.getX(), red.getCenterY(), LEFT), false);
        this.screen.mouseDragged(mouse(red.getMaxX(), red.getCenterY(), LEFT), red.getWidth(), 0);
        // During the drag nothing has been saved yet; chat.json is written only on release.
        assertFalse(Files.exists(this.chatJson()));
        this.screen.mouseReleased(mouse(red.getMaxX(), red.getCenterY(), LEFT));
        // Red at full 0xFF, with green and blue at 0 and alpha 0x80, gives 0x80FF0000. The JSON
        // holds it as a signed int, which the string concatenation reproduces.
        assertEquals(0x80FF0000, core().chatSetting().globalBackgroundColor().get());
        assertTrue(Files.readString(this.chatJson()).contains("\"globalBackgroundColor\": " + 0x80FF0000));

        ChatWindowSettings.back(window);
        // Row 13 is Show window, and each click moves the visibility on to the next mode: ALWAYS,
        // then FOCUS_ONLY.
        this.clickRow(window, 13);
        assertEquals(ChatWindowConfig.Visibility.ALWAYS, window.config().getVisibility());
        this.clickRow(window, 13);
        assertEquals(ChatWindowConfig.Visibility.FOCUS_ONLY, window.config().getVisibility());
    }

    @Test
    void aTabAndThenAWindowAreDeletedFromTheirSettings() {
        ChatWindow window = tallWindow();
        ChatTab trade = window.createTab(RootChatTabConfig.Type.CUSTOM, "Trade");
        ChatWindowSettings.openTabSettings(window, trade);
        // Scrolled by one, the last row shown is the last row: Delete tab, after Show window.
        Rectangle body = body(window);
        this.screen.mouseScrolled(body.getCenterX(), body.getCenterY(), 0, -1);
        // clickRow counts from the first row shown, so after the scroll row 13 is the fifteenth
        // row, Delete tab.
        this.clickRow(window, 13);
        assertEquals(List.of("Main"), window.getTabs().stream().map(ChatTab::getName).toList());

        ChatWindow second = core().defaultController().createWindow();
        second.config().setPosition(ChatWindows.screenBounds(), new Rectangle(360, 10, 600, 330));
        ChatWindowSettings.openTabSettings(second, second.getActiveTab());
        // A main tab has no Delete tab row, so Delete window comes right after Show window.
        Rectangle secondBody = body(second);
        this.screen.mouseScrolled(secondBody.getCenterX(), secondBody.getCenterY(), 0, -1);
        // The same scroll and row reach Delete window here, because this tab has no Delete tab
        // row.
        this.clickRow(second, 13);
        assertEquals(List.of(window), core().controller().getWindows());
    }

    @Test
    void pressingMWithNoScreenOpenOpensTheChatOnTheSettings() {
        minecraft().gui.setScreen(null);
        minecraft().keyboardHandler.keyPress(GLFW.GLFW_KEY_M, 0);
        // The key press takes effect only when a tick runs.
        minecraft().runTick();

        assertInstanceOf(ChatScreen.class, minecraft().gui.screen());
        assertEquals(ChatWindowSettings.View.TAB, ChatWindowSettings.view(mainWindow()));
    }

    @Test
    void uiTextComesFromTheLanguageFileAndFallsBackToTheCodesEnglish() {
        assertTrue(Language.getInstance().has("velvetchat.settings.title"));
        // The file's text wins over the fallback given in code; a key the file does not have
        // returns that fallback.
        assertEquals("Title", Translations.get("velvetchat.settings.title", "not from the file"));
        assertEquals("English", Translations.get("velvetchat.no_such_key", "English"));
        assertEquals("Main", mainWindow().getActiveTab().getName());
    }
}
