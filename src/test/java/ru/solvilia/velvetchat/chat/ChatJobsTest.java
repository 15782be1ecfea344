/*
 * End-to-end tests that add messages through the game's ChatComponent and check what each tab, the
 * history and vanilla's own line list then hold. Every test starts a new client on its own
 * temporary directory, so no config carries over between tests. customTab adds a custom tab to the
 * first window with one include filter. vanillaLines reads vanilla's stored lines through the
 * accessor mixin.
 */
package ru.solvilia.velvetchat.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.solvilia.velvetchat.TestClient.activeTab;
import static ru.solvilia.velvetchat.TestClient.chat;
import static ru.solvilia.velvetchat.TestClient.core;
import static ru.solvilia.velvetchat.TestClient.mainWindow;
import static ru.solvilia.velvetchat.TestClient.minecraft;
import static ru.solvilia.velvetchat.TestClient.newest;
import static ru.solvilia.velvetchat.TestClient.texts;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import ru.solvilia.velvetchat.TestClient;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.IngameChatTab;
import ru.solvilia.velvetchat.chat.config.ChatFilter;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.game.ChatWindows;
import ru.solvilia.velvetchat.game.VelvetChat;
import ru.solvilia.velvetchat.mixin.client.ChatComponentAccessor;

/** Messages added to the game's chat, as the game adds them, reaching the mod's tabs. */
class ChatJobsTest {

    @TempDir
    Path gameDir;

    @BeforeEach
    void start() {
        // Runs before each test, so each one starts from the default window and main tab.
        TestClient.start(this.gameDir);
    }

    private static IngameChatTab customTab(String name, String tag) {
        IngameChatTab tab = (IngameChatTab) mainWindow().createTab(RootChatTabConfig.Type.CUSTOM, name);
        // The new filter keeps its defaults, which keep matched lines out of main until a test
        // turns that off.
        tab.config().filters().get().add(new ChatFilter().include(tag));
        return tab;
    }

    private static List<String> vanillaLines() {
        // In vanilla's order, newest first, the same order as texts.
        return ((ChatComponentAccessor) chat()).velvetchat$allMessages().stream()
                .map(message -> message.content().getString()).toList();
    }

    @Test
    void everyAddedMessageReachesTheMainTabAndTheHistoryAndVanillaStillStoresIt() {
        chat().addPlayerMessage(Component.literal("hello from a player"));
        chat().addSystemMessage(Component.literal("server notice"));

        IngameChatTab main = activeTab(mainWindow());
        assertEquals(List.of("server notice", "hello from a player"), texts(main));
        // A system message gets COMMANDS_ONLY visibility and a player message gets SHOWN.
        assertEquals(ChatVisibility.COMMANDS_ONLY, newest(main).chatMessage().visibility());
        assertEquals(ChatVisibility.SHOWN, main.getMessages().get(1).chatMessage().visibility());
        assertEquals(2, core().chatHistory().getMessages().size());
        // Vanilla keeps its own copy of both lines alongside the tab.
        assertEquals(List.of("server notice", "hello from a player"), vanillaLines());
    }

    @Test
    void aFilterClaimsItsLinesUnlessToldToCopyThemAndHidesAndPingsOncePerMessage() {
        IngameChatTab main = activeTab(mainWindow());
        IngameChatTab trade = customTab("Trade", "buy");
        // The tags differ only in case, and matching ignores case by default, so both tabs take
        // any line containing buy.
        IngameChatTab deals = customTab("Deals", "BUY");

        chat().addSystemMessage(Component.literal("buy a sword"));
        assertEquals(List.of("buy a sword"), texts(trade));
        // Main stays empty because both filters keep their lines out of main by default.
        assertEquals(List.of(), texts(main));

        for (IngameChatTab tab : List.of(trade, deals)) {
            ChatFilter filter = tab.config().filters().get().get(0);
            // With keep-out-of-main off in both tabs, main takes the next line too.
            filter.keepOutOfMain().set(false);
            filter.shouldPlaySound().set(true);
        }
        // Only Trade hides the line, and hiding is per tab, so Deals and Main still show it.
        trade.config().filters().get().get(0).shouldHideMessage().set(true);
        chat().addSystemMessage(Component.literal("buy a shield"));

        assertEquals("buy a shield", newest(main).component().plainText());
        assertTrue(newest(trade).isHidden());
        assertFalse(newest(deals).isHidden() || newest(main).isHidden());
        // Both filters ask for a sound, yet it plays once: both tabs receive the same ChatMessage,
        // and FilterChatService remembers the last one it pinged for.
        assertEquals(1, minecraft().getSoundManager().getPlayed().size());
        // Vanilla still stores "buy a sword", although main never showed it.
        assertEquals(List.of("buy a shield", "buy a sword"), vanillaLines());
    }

    @Test
    void aFilterSearchingTooltipsSeesTheSerializedFormAndColoursTheLinesItMatches() {
        ChatWindow window = mainWindow();
        // Fixing the window at 300,20 to 600,140 gives the pixel checks known coordinates; x 301
        // is one pixel inside its left edge.
        window.config().setPosition(ChatWindows.screenBounds(), new Rectangle(300, 20, 600, 140));
        IngameChatTab main = activeTab(window);
        // The tag is a fragment of the serialized JSON that appears only for gold text, so it can
        // match only when tooltip search is on.
        ChatFilter filter = new ChatFilter().include("\"color\":\"gold\"");
        filter.shouldFilterTooltip().set(true);
        filter.shouldChangeBackground().set(true);
        filter.backgroundColor().set(0xFF2080C0);
        main.config().filters().get().add(filter);

        chat().addSystemMessage(Component.literal("shiny apple").withStyle(ChatFormatting.GOLD));
        chat().addSystemMessage(Component.literal("plain pear"));
        BufferedImage frame = TestClient.frame();

        // The newest line sits at the bottom of the body, the gold one just above it.
        assertEquals(0x80000000, frame.getRGB(301, 135));
        assertEquals(0xFF2080C0, frame.getRGB(301, 125));
        // With tooltip search off, only plain text is searched and the JSON fragment never appears
        // there, so the new gold line gets no colour entry.
        filter.shouldFilterTooltip().set(false);
        chat().addSystemMessage(Component.literal("golden pear").withStyle(ChatFormatting.GOLD));
        // "filter_color" is the value of FilterChatService.COLOR_KEY.
        assertNull(newest(main).metadata().get("filter_color"));
    }

    @Test
    void aRepeatOfTheNewestLineCollapsesIntoItWithAGrayCounter() {
        IngameChatTab main = activeTab(mainWindow());
        // One Component object added three times in a row.
        Component line = Component.literal("Server restart soon").withStyle(ChatFormatting.GOLD);
        for (int i = 0; i < 3; i++) {
            chat().addSystemMessage(line);
        }

        // The three copies collapse into one entry, with the counter appended to its text.
        assertEquals(List.of("Server restart soon (3)"), texts(main));
        String serialized = newest(main).component().serialized();
        // The original gold style is kept, and the counter is a separate gray part after it.
        assertTrue(serialized.contains("{\"text\":\"Server restart soon\",\"color\":\"gold\"}"), serialized);
        assertTrue(serialized.contains("{\"text\":\"(3)\",\"color\":\"gray\"}"), serialized);
        // Vanilla stores what the tab shows.
        assertEquals("Server restart soon (3)", vanillaLines().get(0));

        core().chatSetting().globalCombineChatMessages().set(false);
        chat().addSystemMessage(line);
        // With combining off, the fourth copy becomes its own line, and the earlier collapsed line
        // stays as it was.
        assertEquals(List.of("Server restart soon", "Server restart soon (3)"), texts(main));
    }

    @Test
    void aTabKeepsAtMostItsLineLimitDroppingTheOldest() {
        IngameChatTab main = activeTab(mainWindow());
        core().chatSetting().globalChatLimit().set(3);
        for (int i = 1; i <= 5; i++) {
            chat().addSystemMessage(Component.literal("line " + i));
        }
        assertEquals(List.of("line 5", "line 4", "line 3"), texts(main));

        // Turning global off makes the tab's local limit of 1 apply, so the next line pushes out
        // all older ones.
        main.config().global().set(false);
        main.config().localChatLimit().set(1);
        chat().addSystemMessage(Component.literal("line 6"));
        assertEquals(List.of("line 6"), texts(main));
    }

    @Test
    void aTabNotShownCountsUnreadLinesUntilItIsSwitchedTo() {
        IngameChatTab main = activeTab(mainWindow());
        IngameChatTab trade = customTab("Trade", "buy");
        // With keep-out-of-main off, both tabs take each buy line.
        trade.config().filters().get().get(0).keepOutOfMain().set(false);

        chat().addSystemMessage(Component.literal("buy wood"));
        chat().addSystemMessage(Component.literal("buy stone"));
        assertEquals(2, trade.getUnread());
        // Main is the active tab, so its lines count as read.
        assertEquals(0, main.getUnread());

        VelvetChat.switchToTab(trade);
        assertEquals(0, trade.getUnread());
        chat().addSystemMessage(Component.literal("buy iron"));
        assertEquals(0, trade.getUnread());
        // Once Trade is active it counts nothing, while Main, now in the background, counts the
        // new line.
        assertEquals(1, main.getUnread());
    }

    @Test
    void aClearEmptiesTabsWithoutAntiChatClearAndF3DForcesIt() {
        IngameChatTab main = activeTab(mainWindow());
        IngameChatTab trade = customTab("Trade", "buy");
        trade.config().filters().get().get(0).keepOutOfMain().set(false);
        // Trade uses local settings, so its own anti-chat-clear applies instead of the global one.
        trade.config().global().set(false);
        trade.config().localAntiChatClear().set(true);
        chat().addSystemMessage(Component.literal("buy wood"));

        chat().clearMessages(false);
        assertEquals(List.of(), texts(main));
        assertEquals(List.of("buy wood"), texts(trade));
        // The clear empties Main and the history but spares Trade.
        assertEquals(0, core().chatHistory().getMessages().size());

        core().chatSetting().globalAntiChatClear().set(true);
        chat().addSystemMessage(Component.literal("hello"));
        chat().clearMessages(false);
        assertEquals(List.of("hello"), texts(main));
        // With global anti-chat-clear on, Main and the history keep hello through the clear.
        assertEquals(1, core().chatHistory().getMessages().size());

        // F3+D, held with the mouse grabbed, clears everything.
        minecraft().keyboardHandler.keyPress(GLFW.GLFW_KEY_F3, 0);
        minecraft().keyboardHandler.keyPress(GLFW.GLFW_KEY_D, 0);
        // This clear ignores both anti-chat-clear settings and empties every tab and the history.
        chat().clearMessages(false);
        assertEquals(List.of(), texts(main));
        assertEquals(List.of(), texts(trade));
        assertEquals(0, core().chatHistory().getMessages().size());
    }

    @Test
    void aClientStartedAgainBringsBackWindowsTabsFiltersAndFocus() {
        IngameChatTab trade = customTab("Trade", "buy");
        VelvetChat.switchToTab(trade);
        core().defaultController().createWindow();
        // Written to the config file in the temporary directory that the second start reads.
        VelvetChat.saveConfig();

        TestClient.start(this.gameDir);

        // The default window plus the one created above.
        assertEquals(2, core().controller().getWindows().size());
        ChatWindow window = mainWindow();
        assertEquals(List.of("Main", "Trade"), window.getTabs().stream().map(tab -> tab.getName()).toList());
        // The tab that was active when saved comes back as the active tab.
        assertSame(window.getTabs().get(1), window.getActiveTab());
        // With a single include tag, join gives just that tag.
        assertEquals("buy", window.getActiveTab().config().filters().get().get(0).getIncludedTags().join());
    }
}
