/*
 * Keeps chat messages newest first, capped at MAX_HISTORY_SIZE, with a replaceable filter for
 * incoming messages and a listener called for each stored one. Clearing and state restore are
 * skipped while the config has both enabled and globalAntiChatClear set. storeState and
 * restoreState work as a pair: restore rebuilds the list from the last snapshot without the
 * filter, then forgets the snapshot.
 */
package ru.solvilia.velvetchat.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;

public class ChatHistory {

    public static final int MAX_HISTORY_SIZE = 1000;

    private final List<ChatMessage> messages = new ArrayList<>();
    private final AdvancedChatConfig chatSetting;

    private Predicate<ChatMessage> receiveFilter = message -> true;
    private Consumer<ChatMessage> addListener = message -> {
    };
    private List<ChatMessage> state;

    public ChatHistory(AdvancedChatConfig chatSetting) {
        this.chatSetting = chatSetting;
    }

    public ChatHistory receiveFilter(Predicate<ChatMessage> receiveFilter) {
        this.receiveFilter = receiveFilter;
        return this;
    }

    public ChatHistory addListener(Consumer<ChatMessage> addListener) {
        this.addListener = addListener;
        return this;
    }

    public int getMaxHistorySize() {
        return MAX_HISTORY_SIZE;
    }

    public List<ChatMessage> getMessages() {
        return this.messages;
    }

    public ChatMessage messageAt(int index) {
        // Returns null for an index at or past the end instead of throwing; a negative index still
        // throws from the list.
        return this.messages.size() > index ? this.messages.get(index) : null;
    }

    public ChatMessage addMessage(ChatMessage message) {
        return this.addMessage(message, true);
    }

    private ChatMessage addMessage(ChatMessage message, boolean justReceived) {
        if (justReceived && !this.receiveFilter.test(message)) {
            return null;
        } else {
            // Inserting at index 0 keeps newest first and trimming from the tail drops the oldest,
            // so the 1001st message added evicts the first one.
            this.messages.add(0, message);

            while(this.messages.size() > this.getMaxHistorySize()) {
                this.messages.remove(this.messages.size() - 1);
            }

            // Also fires for messages re-added by restoreState.
            this.addListener.accept(message);
            return message;
        }
    }

    public void handleChatClear() {
        if (!this.isGlobalAntiChatClear()) {
            this.messages.clear();
        }
    }

    public void storeState() {
        this.state = List.copyOf(this.messages);
    }

    public void restoreState() {
        if (this.isGlobalAntiChatClear()) {
            this.state = null;
        } else {
            this.messages.clear();
            if (this.state != null) {
                // Walking the newest-first snapshot backwards re-adds oldest first, so each insert
                // at index 0 rebuilds the original order.
                for(int i = this.state.size() - 1; i >= 0; --i) {
                    this.addMessage(this.state.get(i), false);
                }

                this.state = null;
            }
        }
    }

    private boolean isGlobalAntiChatClear() {
        return this.chatSetting.enabled().get() && this.chatSetting.globalAntiChatClear().get();
    }

}
