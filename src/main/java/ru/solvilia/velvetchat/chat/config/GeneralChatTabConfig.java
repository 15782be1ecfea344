/*
 * Keeps a tab's name, filters, global switch and a local copy of each global setting, and decides
 * per call which copy the unprefixed accessors return. Because the choice is made each time,
 * toggling global swaps every effective value at once without copying anything. A ConfigProperty
 * fetched earlier keeps pointing at whichever copy was in effect when it was fetched. An edit made
 * while global is on goes to the shared property and leaves the tab's local copy as it was.
 */
package ru.solvilia.velvetchat.chat.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab's settings. Each local setting mirrors one global setting of {@link AdvancedChatConfig};
 * the accessor without the "local" prefix gives the one in effect: the global property while
 * {@link #global()} is on, the tab's own while it is off, so an edit goes to the one in effect.
 */
public class GeneralChatTabConfig {

    private final AdvancedChatConfig chatSetting;
    private final ConfigProperty<String> name;
    /**
     * On by default, so a new tab follows the globals and its local copies sit unused until the
     * switch is turned off.
     */
    private final ConfigProperty<Boolean> global = new ConfigProperty<>(true);
    /**
     * A live list: filters are added to and removed from it in place.
     */
    private final ConfigProperty<List<ChatFilter>> filters = new ConfigProperty<>(new ArrayList<>());
    private final ConfigProperty<Integer> localChatLimit;
    private final ConfigProperty<Boolean> localCombineChatMessages;
    private final ConfigProperty<Boolean> localAntiChatClear;
    private final ConfigProperty<Boolean> localChatTrust;
    private final ConfigProperty<Boolean> localShadow;
    private final ConfigProperty<Boolean> localBackground;
    private final ConfigProperty<Integer> localBackgroundColor;
    private final ConfigProperty<Boolean> localShowMessageMarker;
    private final ConfigProperty<Integer> localMessageMarkerColor;
    private final ConfigProperty<Boolean> localShowTimestamp;
    private final ConfigProperty<String> localTimestampFormat;
    private final ConfigProperty<Integer> localTimestampColor;

    /** The local settings start from the global values of the moment. */
    public GeneralChatTabConfig(AdvancedChatConfig chatSetting, String name) {
        this.chatSetting = chatSetting;
        this.name = new ConfigProperty<>(name);
        // copyOf copies the value, not the property, so the tab owns a separate ConfigProperty.
        // For the Integer and String settings the value object itself is shared, which is harmless
        // since those types are immutable.
        this.localChatLimit = copyOf(chatSetting.globalChatLimit());
        this.localCombineChatMessages = copyOf(chatSetting.globalCombineChatMessages());
        this.localAntiChatClear = copyOf(chatSetting.globalAntiChatClear());
        this.localChatTrust = copyOf(chatSetting.globalChatTrust());
        this.localShadow = copyOf(chatSetting.globalShadow());
        this.localBackground = copyOf(chatSetting.globalBackground());
        this.localBackgroundColor = copyOf(chatSetting.globalBackgroundColor());
        this.localShowMessageMarker = copyOf(chatSetting.globalShowMessageMarker());
        this.localMessageMarkerColor = copyOf(chatSetting.globalMessageMarkerColor());
        this.localShowTimestamp = copyOf(chatSetting.globalShowTimestamp());
        this.localTimestampFormat = copyOf(chatSetting.globalTimestampFormat());
        this.localTimestampColor = copyOf(chatSetting.globalTimestampColor());
    }

    /**
     * Using the global property itself here would make the local setting an alias of the global
     * one, and turning global off would change nothing.
     */
    private static <T> ConfigProperty<T> copyOf(ConfigProperty<T> global) {
        return new ConfigProperty<>(global.get());
    }

    /**
     * Reads global on each call. With it on, setting chatLimit changes the AdvancedChatConfig
     * property and with it every tab that follows the globals; with it off, only this tab's limit
     * changes.
     */
    private <T> ConfigProperty<T> effective(ConfigProperty<T> global, ConfigProperty<T> local) {
        return this.global.get() ? global : local;
    }

    public ConfigProperty<String> name() {
        return this.name;
    }

    public ConfigProperty<Boolean> global() {
        return this.global;
    }

    public ConfigProperty<List<ChatFilter>> filters() {
        return this.filters;
    }

    public ConfigProperty<Integer> chatLimit() {
        // The controller trims the tab's lines to this after each received message: with global on
        // and a global limit of 100, every such tab keeps at most 100 lines.
        return this.effective(this.chatSetting.globalChatLimit(), this.localChatLimit);
    }

    public ConfigProperty<Boolean> combineChatMessages() {
        // Read by the duplicate handler to decide whether repeats are merged in this tab.
        return this.effective(this.chatSetting.globalCombineChatMessages(), this.localCombineChatMessages);
    }

    public ConfigProperty<Boolean> antiChatClear() {
        // Read by handleChatClear: a tab with this on keeps its lines unless the clear is forced.
        return this.effective(this.chatSetting.globalAntiChatClear(), this.localAntiChatClear);
    }

    public ConfigProperty<Boolean> chatTrust() {
        return this.effective(this.chatSetting.globalChatTrust(), this.localChatTrust);
    }

    public ConfigProperty<Boolean> shadow() {
        return this.effective(this.chatSetting.globalShadow(), this.localShadow);
    }

    public ConfigProperty<Boolean> background() {
        return this.effective(this.chatSetting.globalBackground(), this.localBackground);
    }

    public ConfigProperty<Integer> backgroundColor() {
        return this.effective(this.chatSetting.globalBackgroundColor(), this.localBackgroundColor);
    }

    public ConfigProperty<Boolean> showMessageMarker() {
        return this.effective(this.chatSetting.globalShowMessageMarker(), this.localShowMessageMarker);
    }

    public ConfigProperty<Integer> messageMarkerColor() {
        return this.effective(this.chatSetting.globalMessageMarkerColor(), this.localMessageMarkerColor);
    }

    public ConfigProperty<Boolean> showTimestamp() {
        return this.effective(this.chatSetting.globalShowTimestamp(), this.localShowTimestamp);
    }

    public ConfigProperty<String> timestampFormat() {
        return this.effective(this.chatSetting.globalTimestampFormat(), this.localTimestampFormat);
    }

    public ConfigProperty<Integer> timestampColor() {
        return this.effective(this.chatSetting.globalTimestampColor(), this.localTimestampColor);
    }

    /**
     * The local accessors ignore global and always return the tab's own copies, so an editor can
     * change them while the tab follows the globals.
     */
    public ConfigProperty<Integer> localChatLimit() {
        return this.localChatLimit;
    }

    public ConfigProperty<Boolean> localCombineChatMessages() {
        return this.localCombineChatMessages;
    }

    public ConfigProperty<Boolean> localAntiChatClear() {
        return this.localAntiChatClear;
    }

    public ConfigProperty<Boolean> localChatTrust() {
        return this.localChatTrust;
    }

    public ConfigProperty<Boolean> localShadow() {
        return this.localShadow;
    }

    public ConfigProperty<Boolean> localBackground() {
        return this.localBackground;
    }

    public ConfigProperty<Integer> localBackgroundColor() {
        return this.localBackgroundColor;
    }

    public ConfigProperty<Boolean> localShowMessageMarker() {
        return this.localShowMessageMarker;
    }

    public ConfigProperty<Integer> localMessageMarkerColor() {
        return this.localMessageMarkerColor;
    }

    public ConfigProperty<Boolean> localShowTimestamp() {
        return this.localShowTimestamp;
    }

    public ConfigProperty<String> localTimestampFormat() {
        return this.localTimestampFormat;
    }

    public ConfigProperty<Integer> localTimestampColor() {
        return this.localTimestampColor;
    }
}
