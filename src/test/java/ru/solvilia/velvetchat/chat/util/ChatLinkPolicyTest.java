/*
 * Checks how ChatLinkPolicy.decide picks an action for a chat link from its text and two flags,
 * and that serverAddress takes the address only out of join links.
 */
package ru.solvilia.velvetchat.chat.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ChatLinkPolicyTest {

    @Test
    void decidesByLinkKindAndSettings() {
        // A join link is accepted with the first flag off, so that flag governs only web links.
        assertEquals(ChatLinkPolicy.Action.JOIN_SERVER, ChatLinkPolicy.decide("mcserver://play.example.org", false, true));
        assertEquals(ChatLinkPolicy.Action.OPEN_URL, ChatLinkPolicy.decide("https://example.org/page", true, false));
        // With both flags on, a web link is confirmed instead of opened; with the first flag off,
        // it is refused.
        assertEquals(ChatLinkPolicy.Action.CONFIRM_URL, ChatLinkPolicy.decide("http://example.org", true, true));
        assertEquals(ChatLinkPolicy.Action.REFUSE, ChatLinkPolicy.decide("https://example.org", false, false));
        // A null link is refused and does not throw.
        assertEquals(ChatLinkPolicy.Action.REFUSE, ChatLinkPolicy.decide(null, true, false));
    }

    @Test
    void refusesWhatIsNoHttpUrlWithAHost() {
        assertEquals(ChatLinkPolicy.Action.REFUSE, ChatLinkPolicy.decide("ftp://example.org", true, false));
        // An empty host, a missing scheme or a space inside the host each give REFUSE, even with
        // web links allowed.
        assertEquals(ChatLinkPolicy.Action.REFUSE, ChatLinkPolicy.decide("https:///path", true, false));
        assertEquals(ChatLinkPolicy.Action.REFUSE, ChatLinkPolicy.decide("example.org", true, false));
        assertEquals(ChatLinkPolicy.Action.REFUSE, ChatLinkPolicy.decide("https://exa mple.org", true, false));
    }

    @Test
    void serverAddressOnlyOfJoinLinks() {
        // The port stays part of the returned address.
        assertEquals("play.example.org:25565", ChatLinkPolicy.serverAddress("mcserver://play.example.org:25565"));
        assertNull(ChatLinkPolicy.serverAddress("https://example.org"));
    }
}
