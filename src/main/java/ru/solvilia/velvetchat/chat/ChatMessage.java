/*
 * Mutable chat message with a fixed id, the component it was created with, a replaceable current
 * component, its own metadata and optional sender and trust data. The timestamp defaults to
 * creation time in milliseconds and visibility defaults to SHOWN. Most setters return this for
 * chaining, while the component and timestamp setters return void.
 */
package ru.solvilia.velvetchat.chat;

import java.util.Objects;
import java.util.UUID;

import ru.solvilia.velvetchat.chat.util.Metadata;

public class ChatMessage {

    private final UUID messageId;

    private final ChatComponent originalComponent;

    private final Metadata metadata = Metadata.create();

    private ChatComponent component;

    private long timestamp = System.currentTimeMillis();

    private ChatVisibility visibility = ChatVisibility.SHOWN;

    private ChatTrustLevel trustLevel;

    private UUID senderUniqueId;

    private SenderProfile senderProfile;

    public ChatMessage(ChatComponent component) {
        this(UUID.randomUUID(), component);
    }

    public ChatMessage(UUID messageId, ChatComponent component) {
        this.messageId = Objects.requireNonNull(messageId, "Message id cannot be null!");
        this.component = Objects.requireNonNull(component, "Component cannot be null!");
        // Kept even after component(ChatComponent) replaces the displayed component.
        this.originalComponent = component;
    }

    public UUID messageId() {
        return this.messageId;
    }

    public ChatComponent component() {
        return this.component;
    }

    public void component(ChatComponent component) {
        // Null is rejected here, unlike the sender and trust setters, which accept null.
        this.component = Objects.requireNonNull(component, "Component cannot be null!");
    }

    public ChatComponent originalComponent() {
        return this.originalComponent;
    }

    public Metadata metadata() {
        return this.metadata;
    }

    /**
     * Reflects the current component, not the original one.
     */
    public String getPlainText() {
        return this.component.plainText();
    }

    public String getSerializedText() {
        return this.component.serialized();
    }

    public ChatVisibility visibility() {
        return this.visibility;
    }

    public ChatMessage visibility(ChatVisibility visibility) {
        this.visibility = Objects.requireNonNull(visibility, "Visibility cannot be null!");
        return this;
    }

    public ChatTrustLevel trustLevel() {
        // With no explicit trust level, the value is derived from visibility: COMMANDS_ONLY gives
        // SYSTEM and any other visibility gives SECURE. Passing null to trustLevel(ChatTrustLevel)
        // brings back this derived value.
        if (this.trustLevel == null) {
            return this.visibility == ChatVisibility.COMMANDS_ONLY ? ChatTrustLevel.SYSTEM : ChatTrustLevel.SECURE;
        } else {
            return this.trustLevel;
        }
    }

    public ChatMessage trustLevel(ChatTrustLevel trustLevel) {
        this.trustLevel = trustLevel;
        return this;
    }

    /**
     * May be null, and nothing ties it to the uniqueId held in senderProfile.
     */
    public UUID getSenderUniqueId() {
        return this.senderUniqueId;
    }

    public ChatMessage senderUniqueId(UUID senderUuid) {
        this.senderUniqueId = senderUuid;
        return this;
    }

    public SenderProfile getSenderProfile() {
        return this.senderProfile;
    }

    public ChatMessage senderProfile(SenderProfile senderProfile) {
        this.senderProfile = senderProfile;
        return this;
    }

    public long timestamp() {
        return this.timestamp;
    }

    public void timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "ChatMessage{" + this.getPlainText() + "}";
    }

}
