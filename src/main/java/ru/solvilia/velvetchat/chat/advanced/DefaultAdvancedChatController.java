/*
 * Builds the live windows from the accessor's saved window configs and keeps the two lists in step
 * when windows are created or deleted. Each received message fans out to every in-game tab of
 * every window. A fresh event per tab goes through the event bus, where listeners may cancel it or
 * replace its message, and then the tab stores the result newest first and trims it. Chat clears
 * walk the same tabs. The main window is simply the first in the list.
 */
package ru.solvilia.velvetchat.chat.advanced;

import java.util.ArrayList;
import java.util.List;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.ChatMessage;
import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.ChatWindowConfig;
import ru.solvilia.velvetchat.chat.event.AdvancedChatTabMessageEvent;
import ru.solvilia.velvetchat.chat.event.EventBus;

/**
 * Keeps one window per window config of the accessor, in the same order, and hands every received
 * message to every tab through the event bus.
 */
public class DefaultAdvancedChatController implements AdvancedChatController {

    private final ChatConfigAccessor configAccessor;
    private final AdvancedChatConfig chatSetting;
    private final EventBus<AdvancedChatTabMessageEvent> eventBus;
    private final List<ChatWindow> windows = new ArrayList<>();

    public DefaultAdvancedChatController(ChatConfigAccessor configAccessor, AdvancedChatConfig chatSetting,
                                         EventBus<AdvancedChatTabMessageEvent> eventBus) {
        this.configAccessor = configAccessor;
        this.chatSetting = chatSetting;
        this.eventBus = eventBus;
        for (ChatWindowConfig config : configAccessor.getWindows()) {
            this.windows.add(new ChatWindow(config, chatSetting, configAccessor));
        }
        // Without a saved window the chat gets a default one, which is then saved like the others.
        if (this.windows.isEmpty()) {
            this.createWindow();
        }
    }

    @Override
    public List<ChatWindow> getWindows() {
        return this.windows;
    }

    /**
     * Offers the message to every in-game tab as its own AdvancedChatMessage. A tab whose event is
     * not cancelled puts it first, drops what passes its line limit and, when it is not its
     * window's active tab, counts it as unread.
     */
    public void handleChatMessageReceive(ChatMessage message) {
        for (ChatWindow window : this.windows) {
            for (ChatTab tab : window.getTabs()) {
                if (tab instanceof IngameChatTab ingameTab) {
                    this.receive(window, ingameTab, message);
                }
            }
        }
    }

    private void receive(ChatWindow window, IngameChatTab tab, ChatMessage message) {
        // Each tab gets its own event and wrapper around the shared message, so a cancel or a
        // replacement in one tab never reaches the others.
        AdvancedChatTabMessageEvent event = new AdvancedChatTabMessageEvent(tab, new AdvancedChatMessage(message));
        this.eventBus.fire(event);
        if (event.isCancelled()) {
            return;
        }
        List<AdvancedChatMessage> messages = tab.getMessages();
        // The message is read back from the event, so a replacement set by a listener is what gets
        // stored, newest first.
        messages.add(0, event.message());
        // This trims the oldest lines from the end: with a limit of 100 and 101 lines, the single
        // oldest is dropped. A loop rather than one removal means a limit lowered since the last
        // message cuts the list down in one go.
        while (messages.size() > tab.config().chatLimit().get()) {
            messages.remove(messages.size() - 1);
        }
        // This compares by identity against the window's focused tab, or its first tab when the
        // focus names none.
        if (window.getActiveTab() != tab) {
            tab.addUnread();
        }
    }

    /** Empties every tab whose anti chat clear is off, or every tab when forced. */
    public void handleChatClear(boolean force) {
        for (ChatWindow window : this.windows) {
            for (ChatTab tab : window.getTabs()) {
                // Unread counts are reset with the lines, since nothing is left to read.
                if (tab instanceof IngameChatTab ingameTab && (force || !tab.config().antiChatClear().get())) {
                    ingameTab.getMessages().clear();
                    ingameTab.resetUnread();
                }
            }
        }
    }

    /** The first window is the main one. */
    public boolean isMainWindow(ChatWindow window) {
        return !this.windows.isEmpty() && this.windows.get(0) == window;
    }

    /** A default window with its main tab, on top of the others. */
    public ChatWindow createWindow() {
        // The config constructor already adds a main tab and focuses it, so the new window starts
        // with one tab.
        ChatWindowConfig config = new ChatWindowConfig(this.chatSetting);
        // The config is appended to the accessor's list as the window is appended here, keeping
        // both lists in the same order.
        this.configAccessor.getWindows().add(config);
        ChatWindow window = new ChatWindow(config, this.chatSetting, this.configAccessor);
        this.windows.add(window);
        return window;
    }

    public void deleteWindow(ChatWindow window) {
        // Main is decided by position, so removing the first window makes the next one the main
        // window.
        this.windows.remove(window);
        this.configAccessor.getWindows().remove(window.config());
    }
}
