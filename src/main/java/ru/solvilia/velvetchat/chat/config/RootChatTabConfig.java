/*
 * Windows locate a tab through this object's index property, both to resolve the focus and to
 * number new tabs, and remove it from their config by identity of this object. Index and type are
 * mutable properties, so changing an index can move the window's focus to a different tab.
 */
package ru.solvilia.velvetchat.chat.config;

import java.util.UUID;

/**
 * A tab's identity within its window: a unique id, its slot in the tab bar, its type, and its
 * settings.
 */
public class RootChatTabConfig {

    /**
     * A fresh random id is drawn for each new object. The property can be set, so a saved id can
     * replace it afterwards.
     */
    private final ConfigProperty<UUID> uniqueId = new ConfigProperty<>(UUID.randomUUID());
    /**
     * The tab's slot in the tab bar; unique within its window.
     */
    private final ConfigProperty<Integer> index;
    private final ConfigProperty<Type> type;
    private final GeneralChatTabConfig config;

    public RootChatTabConfig(int index, Type type, GeneralChatTabConfig config) {
        this.index = new ConfigProperty<>(index);
        this.type = new ConfigProperty<>(type);
        this.config = config;
    }

    public GeneralChatTabConfig config() {
        return this.config;
    }

    public UUID getUniqueID() {
        return this.uniqueId.get();
    }

    public ConfigProperty<UUID> uniqueId() {
        return this.uniqueId;
    }

    public ConfigProperty<Integer> index() {
        return this.index;
    }

    public ConfigProperty<Type> type() {
        return this.type;
    }

    public enum Type {
        /** The main tab, which takes every line that no filter keeps out of it. */
        SERVER("server"),
        /** A tab that takes the lines its filters match. */
        CUSTOM("custom");

        private final String identifier;

        Type(String identifier) {
            this.identifier = identifier;
        }

        public String getIdentifier() {
            return this.identifier;
        }

        /** An unknown identifier gives CUSTOM. */
        public static Type of(String identifier) {
            // The match is case-sensitive: "server" gives SERVER, while "Server", null or any
            // other text gives CUSTOM.
            for (Type type : values()) {
                if (type.identifier.equals(identifier)) {
                    return type;
                }
            }
            return CUSTOM;
        }
    }
}
