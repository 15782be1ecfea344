/*
 * Wraps a ChatMessage with its own replaceable display component, its own metadata and a hidden
 * flag, while trust level is always read from the wrapped message. Replacing the component drops
 * the "cached_lines" metadata entry so nothing cached from the old component is reused.
 */
package ru.solvilia.velvetchat.chat;

import ru.solvilia.velvetchat.chat.util.Metadata;

public class AdvancedChatMessage {

    private final ChatMessage chatMessage;
    private final Metadata metadata = Metadata.create();
    private ChatComponent component;

    private boolean hidden;

    public AdvancedChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
        // Snapshot taken at construction; later component changes on the wrapped message are not
        // seen here.
        this.component = chatMessage.component();
    }

    public ChatMessage chatMessage() {
        return this.chatMessage;
    }

    public ChatComponent component() {
        return this.component;
    }

    public void component(ChatComponent component) {
        this.component = component;
        this.invalidateCache();
    }

    public ChatTrustLevel trustLevel() {
        return this.chatMessage.trustLevel();
    }

    public Metadata metadata() {
        return this.metadata;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void hideMessage() {
        this.hidden = true;
    }

    public void showMessage() {
        this.hidden = false;
    }

    public void invalidateCache() {
        this.metadata.remove("cached_lines");
    }

    @Override
    public String toString() {
        return "AdvancedChatMessage{" + this.component.plainText() + (this.hidden ? ", hidden" : "") + "}";
    }

}
