/*
 * Wraps one window config as a live list of tabs, building an in-game tab for each tab config at
 * construction and keeping both lists in step on every create and delete. The focus is stored in
 * the config as a tab index rather than a tab object, so getActiveTab resolves it by scanning.
 * Changes touch only the in-memory config, and save hands persistence to the shared accessor.
 */
package ru.solvilia.velvetchat.chat.advanced;

import java.util.ArrayList;
import java.util.List;

import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.ChatWindowConfig;
import ru.solvilia.velvetchat.chat.config.GeneralChatTabConfig;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;

/**
 * A live chat window: its tabs, built from its config, which every change here is written to.
 */
public class ChatWindow {

    private final ChatWindowConfig config;
    private final AdvancedChatConfig chatSetting;
    private final ChatConfigAccessor configAccessor;
    /**
     * In the order of the config's tabs.
     */
    private final List<ChatTab> tabs = new ArrayList<>();

    public ChatWindow(ChatWindowConfig config, AdvancedChatConfig chatSetting, ChatConfigAccessor configAccessor) {
        this.config = config;
        this.chatSetting = chatSetting;
        this.configAccessor = configAccessor;
        for (RootChatTabConfig tab : config.getTabs()) {
            this.tabs.add(new IngameChatTab(tab));
        }
    }

    public ChatWindowConfig config() {
        return this.config;
    }

    public List<ChatTab> getTabs() {
        return this.tabs;
    }

    /** The focused tab, else the first one; null only for a window without tabs. */
    public ChatTab getActiveTab() {
        for (ChatTab tab : this.tabs) {
            // Matches by the index property, not by list position, because deletes can leave gaps
            // in the indexes.
            if (tab.rootConfig().index().get() == this.config.getFocusedTabIndex()) {
                return tab;
            }
        }
        return this.tabs.isEmpty() ? null : this.tabs.get(0);
    }

    public void switchToTab(ChatTab tab) {
        this.config.setFocusedTab(tab.rootConfig().index().get());
    }

    /** Adds a tab after the others, in the next index after the highest; the focus stays. */
    public ChatTab createTab(RootChatTabConfig.Type type, String name) {
        // Max plus one keeps indexes unique despite gaps: with indexes 0 and 2 the new tab gets 3,
        // and with no tabs, -1 + 1 gives 0.
        int index = this.tabs.stream().mapToInt(tab -> tab.rootConfig().index().get()).max().orElse(-1) + 1;
        RootChatTabConfig rootConfig = new RootChatTabConfig(index, type, new GeneralChatTabConfig(this.chatSetting, name));
        this.config.getTabs().add(rootConfig);
        ChatTab tab = new IngameChatTab(rootConfig);
        this.tabs.add(tab);
        return tab;
    }

    /** Removes a tab; when it had the focus, the first remaining tab gets it. */
    public void deleteTab(ChatTab tab) {
        // This is read before removal because, once the tab is gone, getActiveTab falls back to
        // another tab and the check could no longer see the deleted one.
        boolean active = this.getActiveTab() == tab;
        this.tabs.remove(tab);
        this.config.getTabs().remove(tab.rootConfig());
        // Without this the config would keep the deleted index, and createTab could reuse it. For
        // example, deleting focused tab 2 of tabs 0, 1, 2 and then creating a tab would give the
        // new tab index 2 and silently focus it.
        if (active && !this.tabs.isEmpty()) {
            this.switchToTab(this.tabs.get(0));
        }
    }

    public void save() {
        this.configAccessor.save();
    }
}
