/*
 * Groups the chat settings as one ConfigProperty per option, each created with its default: window
 * flags, global message-handling flags, and toggles with colours for the background, message
 * markers and timestamps. The fields are final, so every accessor returns the same property object
 * on each call and all callers share it.
 */
package ru.solvilia.velvetchat.chat.config;

import ru.solvilia.velvetchat.chat.util.Timestamps;

public class AdvancedChatConfig {
    private final ConfigProperty<Boolean> enabled = new ConfigProperty<>(true);
    private final ConfigProperty<Boolean> draggable = new ConfigProperty<>(true);
    private final ConfigProperty<Boolean> resizeable = new ConfigProperty<>(true);
    /**
     * Default message limit is 250, and no range is checked here.
     */
    private final ConfigProperty<Integer> globalChatLimit = new ConfigProperty<>(250);
    private final ConfigProperty<Boolean> globalCombineChatMessages = new ConfigProperty<>(true);
    private final ConfigProperty<Boolean> globalAntiChatClear = new ConfigProperty<>(false);
    private final ConfigProperty<Boolean> globalChatTrust = new ConfigProperty<>(true);
    private final ConfigProperty<Boolean> globalShadow = new ConfigProperty<>(true);
    private final ConfigProperty<Boolean> globalBackground = new ConfigProperty<>(true);

    /**
     * The colour defaults are public constants as well as property defaults, so they can be read
     * without an instance of this class.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 0x80000000;
    private final ConfigProperty<Integer> globalBackgroundColor = new ConfigProperty<>(DEFAULT_BACKGROUND_COLOR);

    public static final int DEFAULT_MARKER_COLOR = 0xFFFFD24A;
    private final ConfigProperty<Boolean> globalShowMessageMarker = new ConfigProperty<>(false);
    private final ConfigProperty<Integer> globalMessageMarkerColor = new ConfigProperty<>(DEFAULT_MARKER_COLOR);

    public static final int DEFAULT_TIMESTAMP_COLOR = 0xFFAAAAAA;
    private final ConfigProperty<Boolean> globalShowTimestamp = new ConfigProperty<>(false);
    private final ConfigProperty<Integer> globalTimestampColor = new ConfigProperty<>(DEFAULT_TIMESTAMP_COLOR);
    /**
     * Takes its default from Timestamps.DEFAULT_FORMAT, so changing that constant changes the
     * default here.
     */
    private final ConfigProperty<String> globalTimestampFormat = new ConfigProperty<>(Timestamps.DEFAULT_FORMAT);

    public ConfigProperty<Boolean> enabled() {
        return this.enabled;
    }

    public ConfigProperty<Boolean> draggable() {
        return this.draggable;
    }

    public ConfigProperty<Boolean> resizeable() {
        return this.resizeable;
    }

    public ConfigProperty<Integer> globalChatLimit() {
        return this.globalChatLimit;
    }

    public ConfigProperty<Boolean> globalCombineChatMessages() {
        return this.globalCombineChatMessages;
    }

    public ConfigProperty<Boolean> globalAntiChatClear() {
        return this.globalAntiChatClear;
    }

    public ConfigProperty<Boolean> globalChatTrust() {
        return this.globalChatTrust;
    }

    public ConfigProperty<Boolean> globalShadow() {
        return this.globalShadow;
    }

    public ConfigProperty<Boolean> globalBackground() {
        return this.globalBackground;
    }

    public ConfigProperty<Integer> globalBackgroundColor() {
        return this.globalBackgroundColor;
    }

    public ConfigProperty<Boolean> globalShowMessageMarker() {
        return this.globalShowMessageMarker;
    }

    public ConfigProperty<Integer> globalMessageMarkerColor() {
        return this.globalMessageMarkerColor;
    }

    public ConfigProperty<Integer> globalTimestampColor() {
        return this.globalTimestampColor;
    }

    public ConfigProperty<Boolean> globalShowTimestamp() {
        return this.globalShowTimestamp;
    }

    public ConfigProperty<String> globalTimestampFormat() {
        return this.globalTimestampFormat;
    }
}
