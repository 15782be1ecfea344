/*
 * Runs on the per-tab message event, before the controller stores the line at index 0. When the
 * incoming message's original component equals that of the tab's newest stored line, it drops that
 * line and swaps the event's message for one built by the counter factory. The tab then holds a
 * single line whose metadata carries the running count. Nothing is kept between calls: the count
 * lives on the messages themselves.
 */
package ru.solvilia.velvetchat.chat.advanced;

import java.util.List;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.event.AdvancedChatTabMessageEvent;

/**
 * Collapses a repeat of a tab's newest message into one line with a counter.
 */
public class ChatDuplicateMessageHandler {

    /**
     * Metadata key under which a collapsed line keeps how often its message arrived.
     */
    private static final String COUNT_KEY = "duplicate_count";

    private final DuplicateCounterFactory counterFactory;

    public ChatDuplicateMessageHandler(DuplicateCounterFactory counterFactory) {
        this.counterFactory = counterFactory;
    }

    /**
     * A message that arrived as the tab's newest one already did replaces that line, carrying the
     * count on its own component. Compares the components the messages arrived with, so a line
     * that already shows a counter still matches.
     */
    public void handleDuplicateChatMessage(AdvancedChatTabMessageEvent event) {
        // Returns early for cancelled events, tabs whose effective combine setting is off, tabs
        // that are not in-game ones, and empty tabs, which have no newest line to compare with.
        if (event.isCancelled() || !event.tab().config().combineChatMessages().get()
                || !(event.tab() instanceof IngameChatTab tab) || tab.getMessages().isEmpty()) {
            return;
        }
        List<AdvancedChatMessage> messages = tab.getMessages();
        AdvancedChatMessage newest = messages.get(0);
        if (!newest.chatMessage().originalComponent().equals(event.message().chatMessage().originalComponent())) {
            return;
        }
        // A stored line without a count stands for one arrival, so the first repeat gives 2, and a
        // line already counting 3 gives 4.
        int count = (newest.metadata().get(COUNT_KEY) instanceof Integer previous ? previous : 1) + 1;
        // The old line goes first, so once the receiving code inserts the new one at index 0, the
        // two never sit side by side.
        messages.remove(0);
        event.setMessage(this.counterFactory.withCounter(event.message().component(), count));
        // The count is written on the replacement message, so the next repeat reads it back from
        // the newest line.
        event.message().metadata().put(COUNT_KEY, count);
    }
}
