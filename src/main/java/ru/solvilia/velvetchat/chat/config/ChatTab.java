/*
 * Pairs a tab's root config with an unread counter that lives only in memory, and delegates config
 * to the root config's settings. getName substitutes a translated label only for a SERVER tab with
 * a blank name. A blank custom tab name is shown blank.
 */
package ru.solvilia.velvetchat.chat.config;

import ru.solvilia.velvetchat.chat.util.Translations;

/**
 * A tab of a chat window, with its settings and how many lines arrived while it was not shown.
 */
public class ChatTab {

    private final RootChatTabConfig rootConfig;
    /**
     * This is not stored in any config; it starts at 0 for every new tab object.
     */
    private int unread;

    public ChatTab(RootChatTabConfig rootConfig) {
        this.rootConfig = rootConfig;
    }

    public RootChatTabConfig rootConfig() {
        return this.rootConfig;
    }

    public GeneralChatTabConfig config() {
        return this.rootConfig.config();
    }

    /** The tab's name; the main tab without a name is called "Main". */
    public String getName() {
        String name = this.config().name().get();
        if (name.isBlank() && RootChatTabConfig.Type.SERVER.equals(this.rootConfig.type().get())) {
            return Translations.get("velvetchat.tab.main", "Main");
        }
        return name;
    }

    public int getUnread() {
        return this.unread;
    }

    public void addUnread() {
        this.unread++;
    }

    public void resetUnread() {
        this.unread = 0;
    }
}
