/*
 * Sends one message at a time through a fresh core and checks whether a custom tab carrying the
 * filter under test received it. Every call builds its own core, window and tab, so no message or
 * filter carries over between assertions.
 */
package ru.solvilia.velvetchat.chat.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ru.solvilia.velvetchat.chat.ChatMessage;
import ru.solvilia.velvetchat.chat.SimpleChatComponent;
import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.IngameChatTab;
import ru.solvilia.velvetchat.chat.config.ChatFilter;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;
import ru.solvilia.velvetchat.chat.config.TagCollection;

/** Which lines a filter takes, through the core's own pipeline. */
class FilterRulesTest {

    /** Whether the filter's tab takes the text. */
    private static boolean takes(ChatFilter filter, String text) {
        VelvetChatCore core = new VelvetChatCore();
        ChatWindow window = core.controller().getWindows().get(0);
        // The cast relies on createTab returning an IngameChatTab for a CUSTOM tab, which is what
        // exposes the received messages.
        IngameChatTab filtered = (IngameChatTab) window.createTab(RootChatTabConfig.Type.CUSTOM, "Filtered");
        filtered.config().filters().get().add(filter);
        // Going through receive tests the routing to tabs as well as the match itself.
        core.receive(new ChatMessage(new SimpleChatComponent(text)));
        // Any message at all in the tab counts as taken.
        return !filtered.getMessages().isEmpty();
    }

    @Test
    void aFilterTakesALineWithOneIncludeTagAndNoExcludeTagIgnoringCase() {
        ChatFilter filter = new ChatFilter().include("buy").include("sell");
        filter.excludeTags().set(TagCollection.parse("scam"));

        assertTrue(takes(filter, "I SELL swords"));
        // "Scam" hits the exclude tag "scam" despite the case, and the exclusion outweighs the
        // include hit on "buy".
        assertFalse(takes(filter, "buy now, no Scam"));
        assertFalse(takes(filter, "hello"));
        // A filter with no include tags takes nothing.
        assertFalse(takes(new ChatFilter(), "hello"));
    }

    @Test
    void aCaseSensitiveFilterMatchesTheExactCase() {
        ChatFilter filter = new ChatFilter().include("Buy");
        filter.caseSensitive().set(true);

        // With caseSensitive on, the lowercase "buy" no longer matches the tag "Buy".
        assertFalse(takes(filter, "buy"));
        assertTrue(takes(filter, "Buy"));
    }

    @Test
    void anAdvancedFilterReadsEachTagAsARegularExpression() {
        ChatFilter filter = new ChatFilter().include("^\\[trade\\] .+ \\d+g$").include("([");
        filter.advanced().set(true);

        // caseSensitive is left off, so the pattern's "[trade]" still matches "[Trade]"; the
        // anchors at both ends need digits and a final g.
        assertTrue(takes(filter, "[Trade] axe 50g"));
        assertFalse(takes(filter, "[Trade] axe"));
        // A tag that is no valid expression matches nothing, not even its own text.
        assertFalse(takes(filter, "(["));
    }
}
