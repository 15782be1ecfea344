/*
 * Checks the text codec for chat settings and windows. A setting, two windows, a custom tab and a
 * filter are set to non-default values, written, read into fresh objects and written again, and
 * the two texts must agree. Spot checks on the read objects follow. A second test expects cut-off
 * text to make read throw, and expects a window read with no tabs to get a server tab that it
 * focuses.
 */
package ru.solvilia.velvetchat.chat.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import ru.solvilia.velvetchat.chat.advanced.ChatConfigAccessor;
import ru.solvilia.velvetchat.chat.util.HorizontalAlignment;
import ru.solvilia.velvetchat.chat.util.VerticalAlignment;

class ChatConfigCodecTest {

    /**
     * Every global value differs from its default and every local one from the global one, so a
     * field that read skips shows in the second write.
     */
    @Test
    void readGivesBackEverySettingWindowTabAndFilterThatWriteStored() {
        AdvancedChatConfig setting = new AdvancedChatConfig();
        setting.enabled().set(false);
        setting.draggable().set(false);
        setting.resizeable().set(false);
        setting.globalChatLimit().set(77);
        setting.globalCombineChatMessages().set(false);
        setting.globalAntiChatClear().set(true);
        setting.globalChatTrust().set(false);
        setting.globalShadow().set(false);
        setting.globalBackground().set(false);
        setting.globalBackgroundColor().set(0xFF000000);
        setting.globalShowMessageMarker().set(true);
        setting.globalMessageMarkerColor().set(0x12345678);
        setting.globalShowTimestamp().set(true);
        setting.globalTimestampFormat().set("HH:mm");
        setting.globalTimestampColor().set(0xFF00FF00);

        ChatWindowConfig window = new ChatWindowConfig(setting);
        // The fractional x of 12.5 would change the second write if read rounded it to a whole
        // number.
        window.restoreGeometry(12.5F, 40F, 200F, 90F, HorizontalAlignment.RIGHT, VerticalAlignment.TOP,
                ChatWindowConfig.BoundsPosition.ANCHOR_OFFSET);
        window.setVisibility(ChatWindowConfig.Visibility.FOCUS_ONLY);
        // The tab gets its own new AdvancedChatConfig rather than setting, and its global flag is
        // switched off, so a tab that does not follow the global values must also survive the
        // round trip.
        GeneralChatTabConfig trade = new GeneralChatTabConfig(new AdvancedChatConfig(), "Trade");
        trade.global().set(false);
        // The tab's index is 3 but it lands second in the window's tab list, so reading 3 back
        // from getFocusedTabIndex shows that focus is stored by index and not by list position.
        RootChatTabConfig tab = new RootChatTabConfig(3, RootChatTabConfig.Type.CUSTOM, trade);
        // The filter gets a random UUID plus the tab's unique ID, and both have to come back for
        // the second write to match.
        ChatFilter filter = new ChatFilter(UUID.randomUUID(), tab.getUniqueID()).include("buy");
        filter.name().set("Market");
        filter.excludeTags().set(TagCollection.parse("spam, ads"));
        filter.shouldChangeBackground().set(true);
        filter.backgroundColor().set(0x80FF0000);
        filter.shouldPlaySound().set(true);
        filter.shouldHideMessage().set(true);
        filter.shouldFilterTooltip().set(true);
        filter.keepOutOfMain().set(false);
        filter.caseSensitive().set(true);
        filter.advanced().set(true);
        filter.includeRegEx().set("b.y");
        filter.excludeRegEx().set("s.am");
        trade.filters().get().add(filter);
        window.getTabs().add(tab);
        window.setFocusedTab(3);
        ChatConfigAccessor accessor = new ChatConfigAccessor();
        accessor.getWindows().add(window);
        // A second, untouched window checks that windows keep their order, since the focus check
        // below reads window 0.
        accessor.getWindows().add(new ChatWindowConfig(setting));

        String written = ChatConfigCodec.write(setting, accessor);
        AdvancedChatConfig readSetting = new AdvancedChatConfig();
        ChatConfigAccessor readAccessor = new ChatConfigAccessor();
        ChatConfigCodec.read(written, readSetting, readAccessor);

        assertEquals(written, ChatConfigCodec.write(readSetting, readAccessor));
        assertEquals(2, readAccessor.getWindows().size());
        ChatWindowConfig readWindow = readAccessor.getWindows().get(0);
        assertEquals(3, readWindow.getFocusedTabIndex());
        RootChatTabConfig readTab = readWindow.getTabs().get(1);
        // The tab's unique ID must be read back and not made anew, or the filter's link to its tab
        // would no longer match.
        assertEquals(tab.getUniqueID(), readTab.getUniqueID());
        // The configured text must differ from one built from defaults, or the first assertion
        // would pass even if write ignored its arguments.
        assertNotEquals(written, ChatConfigCodec.write(new AdvancedChatConfig(), new ChatConfigAccessor()));
    }

    @Test
    void readRefusesMalformedTextAndFillsADocumentWithoutWindows() {
        // The settings object is never closed, so read must throw; any RuntimeException passes.
        assertThrows(RuntimeException.class,
                () -> ChatConfigCodec.read("{\"settings\": {", new AdvancedChatConfig(), new ChatConfigAccessor()));

        ChatConfigAccessor accessor = new ChatConfigAccessor();
        // The window names focusedTab 4 but has no tabs at all.
        ChatConfigCodec.read("{\"windows\": [{\"focusedTab\": 4, \"tabs\": []}]}", new AdvancedChatConfig(), accessor);
        ChatWindowConfig window = accessor.getWindows().get(0);
        // Read gives the tabless window one SERVER tab and replaces the focus of 4 with that tab's
        // own index.
        assertEquals(RootChatTabConfig.Type.SERVER, window.getTabs().get(0).type().get());
        assertEquals(window.getTabs().get(0).index().get(), window.getFocusedTabIndex());
    }
}
