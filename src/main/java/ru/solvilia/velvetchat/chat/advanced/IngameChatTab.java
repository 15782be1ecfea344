/*
 * Gives a tab the list of lines it stores. The controller inserts new lines at index 0 and trims
 * from the end, and the duplicate handler removes index 0. The list is handed out live, not
 * copied.
 */
package ru.solvilia.velvetchat.chat.advanced;

import java.util.ArrayList;
import java.util.List;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;

/**
 * A tab that holds the chat lines routed to it.
 */
public class IngameChatTab extends ChatTab {

    /**
     * Index 0 is the newest message.
     */
    private final List<AdvancedChatMessage> messages = new ArrayList<>();

    public IngameChatTab(RootChatTabConfig rootConfig) {
        super(rootConfig);
    }

    public List<AdvancedChatMessage> getMessages() {
        return this.messages;
    }
}
