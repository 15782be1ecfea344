/*
 * Unit tests of ChatHistory snapshots and receive filtering, built on plain components without a
 * running client.
 */
package ru.solvilia.velvetchat.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;

class ChatHistoryTest {

    private static ChatMessage message(String text) {
        return new ChatMessage(new SimpleChatComponent(text));
    }

    @Test
    void restoreStateBringsBackTheSnapshotUnlessAntiChatClearKeepsTheCurrentLines() {
        AdvancedChatConfig setting = new AdvancedChatConfig();
        ChatHistory history = new ChatHistory(setting);
        List<ChatMessage> heard = new ArrayList<>();
        history.addListener(heard::add);
        ChatMessage first = history.addMessage(message("first"));
        history.addMessage(message("second"));
        // The snapshot holds second and first; third is added after it, so restoring drops third.
        history.storeState();
        history.addMessage(message("third"));

        history.restoreState();
        assertEquals(List.of("second", "first"), history.getMessages().stream().map(ChatMessage::getPlainText).toList());
        // The replay reaches the listener too, oldest first.
        assertEquals(first, heard.get(3));

        history.storeState();
        history.addMessage(message("fourth"));
        setting.globalAntiChatClear().set(true);
        // With anti-chat-clear on, the three current lines (second, first, fourth) stay instead of
        // the two-line snapshot.
        history.restoreState();
        assertEquals(3, history.getMessages().size());
    }

    @Test
    void receiveFilterDropsOnlyFreshMessages() {
        ChatHistory history = new ChatHistory(new AdvancedChatConfig());
        history.addMessage(message("kept"));
        history.storeState();
        history.receiveFilter(candidate -> !candidate.getPlainText().contains("spam"));

        // The predicate returns false for the spam line, so addMessage returns null; the line
        // stored before the filter was set stays.
        assertNull(history.addMessage(message("spam offer")));
        history.restoreState();
        assertEquals("kept", history.messageAt(0).getPlainText());
        // messageAt beyond the last line gives null instead of throwing.
        assertNull(history.messageAt(1));
    }
}
