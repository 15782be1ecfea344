/*
 * Converts the advanced chat settings and the chat window list to and from JSON text, nesting
 * windows, then their tabs, then each tab's filters as maps and lists. write builds an
 * insertion-ordered map tree and passes it to Json.write. read parses the text first, copies the
 * global settings into the given AdvancedChatConfig, then replaces the accessor's window list with
 * freshly built windows, each handed the same settings object. Reading is lenient: scalar fields
 * go through small typed getters that return a fallback when a key is absent or holds the wrong
 * JSON type, so partial documents still load.
 */
package ru.solvilia.velvetchat.chat.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.solvilia.velvetchat.chat.advanced.ChatConfigAccessor;
import ru.solvilia.velvetchat.chat.json.Json;
import ru.solvilia.velvetchat.chat.util.HorizontalAlignment;
import ru.solvilia.velvetchat.chat.util.VerticalAlignment;

public final class ChatConfigCodec {
    /**
     * Written under "version" at the top of every document; read does not consult it.
     */
    public static final int VERSION = 1;

    private ChatConfigCodec() {
    }

    /**
     * Settings go first, then windows in the accessor's order; LinkedHashMap keeps keys in put
     * order, so the output starts as {"version":1,"settings":{...},"windows":[...]}.
     */
    public static String write(AdvancedChatConfig chatSetting, ChatConfigAccessor configAccessor) {
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("version", VERSION);
        root.put("settings", writeSettings(chatSetting));
        List<Object> windows = new ArrayList<>();
        for (ChatWindowConfig window : configAccessor.getWindows()) {
            windows.add(writeWindow(window));
        }
        root.put("windows", windows);
        return Json.write(root);
    }

    /**
     * Parsing runs before any state is touched. A missing or non-object "settings" becomes an
     * empty map, so every setting keeps its current value; a missing or non-array "windows" leaves
     * the list empty and triggers the default window below.
     */
    public static void read(String document, AdvancedChatConfig chatSetting, ChatConfigAccessor configAccessor) {
        Map<String, Object> root = Json.parseObject(document);
        readSettings(object(root.get("settings")), chatSetting);

        // The whole window list is replaced, not merged: existing windows are dropped before the
        // stored ones are appended.
        configAccessor.getWindows().clear();
        for (Object element : array(root.get("windows"))) {
            configAccessor.getWindows().add(readWindow(object(element), chatSetting));
        }
        // Keeps at least one window, e.g. for a document whose "windows" is [] or absent.
        if (configAccessor.getWindows().isEmpty()) {
            configAccessor.getWindows().add(new ChatWindowConfig(chatSetting));
        }
    }

    /**
     * Keys here must match those read in readSettings; a field added on one side only is either
     * lost on save or never restored.
     */
    private static Map<String, Object> writeSettings(AdvancedChatConfig setting) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("enabled", setting.enabled().get());
        json.put("draggable", setting.draggable().get());
        json.put("resizeable", setting.resizeable().get());
        json.put("globalChatLimit", setting.globalChatLimit().get());
        json.put("globalCombineChatMessages", setting.globalCombineChatMessages().get());
        json.put("globalAntiChatClear", setting.globalAntiChatClear().get());
        json.put("globalChatTrust", setting.globalChatTrust().get());
        json.put("globalShadow", setting.globalShadow().get());
        json.put("globalBackground", setting.globalBackground().get());
        json.put("globalBackgroundColor", setting.globalBackgroundColor().get());
        json.put("globalShowMessageMarker", setting.globalShowMessageMarker().get());
        json.put("globalMessageMarkerColor", setting.globalMessageMarkerColor().get());
        json.put("globalShowTimestamp", setting.globalShowTimestamp().get());
        json.put("globalTimestampFormat", setting.globalTimestampFormat().get());
        json.put("globalTimestampColor", setting.globalTimestampColor().get());
        return json;
    }

    /**
     * Each fallback is the setting's current value, so an absent or mistyped key leaves that
     * setting unchanged. Integer fields pass through integer(), which truncates fractional
     * numbers.
     */
    private static void readSettings(Map<String, Object> json, AdvancedChatConfig setting) {
        setting.enabled().set(bool(json, "enabled", setting.enabled().get()));
        setting.draggable().set(bool(json, "draggable", setting.draggable().get()));
        setting.resizeable().set(bool(json, "resizeable", setting.resizeable().get()));
        setting.globalChatLimit().set(integer(json, "globalChatLimit", setting.globalChatLimit().get()));
        setting.globalCombineChatMessages().set(bool(json, "globalCombineChatMessages", setting.globalCombineChatMessages().get()));
        setting.globalAntiChatClear().set(bool(json, "globalAntiChatClear", setting.globalAntiChatClear().get()));
        setting.globalChatTrust().set(bool(json, "globalChatTrust", setting.globalChatTrust().get()));
        setting.globalShadow().set(bool(json, "globalShadow", setting.globalShadow().get()));
        setting.globalBackground().set(bool(json, "globalBackground", setting.globalBackground().get()));
        setting.globalBackgroundColor().set(integer(json, "globalBackgroundColor", setting.globalBackgroundColor().get()));
        setting.globalShowMessageMarker().set(bool(json, "globalShowMessageMarker", setting.globalShowMessageMarker().get()));
        setting.globalMessageMarkerColor().set(integer(json, "globalMessageMarkerColor", setting.globalMessageMarkerColor().get()));
        setting.globalShowTimestamp().set(bool(json, "globalShowTimestamp", setting.globalShowTimestamp().get()));
        setting.globalTimestampFormat().set(string(json, "globalTimestampFormat", setting.globalTimestampFormat().get()));
        setting.globalTimestampColor().set(integer(json, "globalTimestampColor", setting.globalTimestampColor().get()));
    }

    /**
     * Enums are stored by name(), and enumValue parses them back with an exact name match, so
     * renaming a constant makes older documents fall back to the new window's default for that
     * field.
     */
    private static Map<String, Object> writeWindow(ChatWindowConfig window) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("x", window.getX());
        json.put("y", window.getY());
        json.put("width", window.getWidth());
        json.put("height", window.getHeight());
        json.put("horizontalAnchor", window.getHorizontalAnchor().name());
        json.put("verticalAnchor", window.getVerticalAnchor().name());
        json.put("boundsPosition", window.getBoundsPosition().name());
        json.put("focusedTab", window.getFocusedTabIndex());
        json.put("visibility", window.getVisibility().name());
        List<Object> tabs = new ArrayList<>();
        for (RootChatTabConfig tab : window.getTabs()) {
            tabs.add(writeTab(tab));
        }
        json.put("tabs", tabs);
        return json;
    }

    /**
     * Tabs are read first because the ChatWindowConfig constructor takes them; the geometry
     * fallbacks then come from that newly constructed window, not from any previously loaded one.
     */
    private static ChatWindowConfig readWindow(Map<String, Object> json, AdvancedChatConfig chatSetting) {
        List<RootChatTabConfig> tabs = new ArrayList<>();
        for (Object element : array(json.get("tabs"))) {
            tabs.add(readTab(object(element), chatSetting));
        }
        ChatWindowConfig window = new ChatWindowConfig(tabs.toArray(new RootChatTabConfig[0]));
        // number() yields a double that is narrowed to float; all seven values are applied
        // together through one restoreGeometry call.
        window.restoreGeometry(
                (float) number(json, "x", window.getX()),
                (float) number(json, "y", window.getY()),
                (float) number(json, "width", window.getWidth()),
                (float) number(json, "height", window.getHeight()),
                enumValue(json, "horizontalAnchor", HorizontalAlignment.class, window.getHorizontalAnchor()),
                enumValue(json, "verticalAnchor", VerticalAlignment.class, window.getVerticalAnchor()),
                enumValue(json, "boundsPosition", ChatWindowConfig.BoundsPosition.class, window.getBoundsPosition())
        );
        // Unlike the other fields, a missing focus falls back to the fixed index 0, not to the
        // window's current value.
        window.setFocusedTab(integer(json, "focusedTab", 0));
        window.setVisibility(enumValue(json, "visibility", ChatWindowConfig.Visibility.class, window.getVisibility()));
        // Runs last, once tabs, the stored focus index and visibility are all in place.
        window.checkForFocusedTab(chatSetting);
        return window;
    }

    /**
     * Per-tab values are read from the local* properties but stored under keys without the "local"
     * prefix, e.g. localChatLimit becomes "chatLimit"; the tab type is stored as its identifier
     * string.
     */
    private static Map<String, Object> writeTab(RootChatTabConfig tab) {
        GeneralChatTabConfig config = tab.config();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uniqueId", tab.getUniqueID().toString());
        json.put("index", tab.index().get());
        json.put("type", tab.type().get().getIdentifier());
        json.put("name", config.name().get());
        json.put("global", config.global().get());
        json.put("chatLimit", config.localChatLimit().get());
        json.put("combineChatMessages", config.localCombineChatMessages().get());
        json.put("antiChatClear", config.localAntiChatClear().get());
        json.put("chatTrust", config.localChatTrust().get());
        json.put("shadow", config.localShadow().get());
        json.put("background", config.localBackground().get());
        json.put("backgroundColor", config.localBackgroundColor().get());
        json.put("showMessageMarker", config.localShowMessageMarker().get());
        json.put("messageMarkerColor", config.localMessageMarkerColor().get());
        json.put("showTimestamp", config.localShowTimestamp().get());
        json.put("timestampFormat", config.localTimestampFormat().get());
        json.put("timestampColor", config.localTimestampColor().get());
        List<Object> filters = new ArrayList<>();
        for (ChatFilter filter : config.filters().get()) {
            filters.add(writeFilter(filter));
        }
        json.put("filters", filters);
        return json;
    }

    /**
     * The name goes into the constructor with an empty-string fallback; the index falls back to 0
     * and the type to the CUSTOM identifier before Type.of resolves it.
     */
    private static RootChatTabConfig readTab(Map<String, Object> json, AdvancedChatConfig chatSetting) {
        GeneralChatTabConfig config = new GeneralChatTabConfig(chatSetting, string(json, "name", ""));
        RootChatTabConfig tab = new RootChatTabConfig(
                integer(json, "index", 0),
                RootChatTabConfig.Type.of(string(json, "type", RootChatTabConfig.Type.CUSTOM.getIdentifier())),
                config
        );
        // A missing or malformed "uniqueId" keeps whatever id the new tab already reports.
        tab.uniqueId().set(uuid(json, "uniqueId", tab.getUniqueID()));
        config.localChatLimit().set(integer(json, "chatLimit", config.localChatLimit().get()));
        config.localCombineChatMessages().set(bool(json, "combineChatMessages", config.localCombineChatMessages().get()));
        config.localAntiChatClear().set(bool(json, "antiChatClear", config.localAntiChatClear().get()));
        config.localChatTrust().set(bool(json, "chatTrust", config.localChatTrust().get()));
        config.localShadow().set(bool(json, "shadow", config.localShadow().get()));
        config.localBackground().set(bool(json, "background", config.localBackground().get()));
        config.localBackgroundColor().set(integer(json, "backgroundColor", config.localBackgroundColor().get()));
        config.localShowMessageMarker().set(bool(json, "showMessageMarker", config.localShowMessageMarker().get()));
        config.localMessageMarkerColor().set(integer(json, "messageMarkerColor", config.localMessageMarkerColor().get()));
        config.localShowTimestamp().set(bool(json, "showTimestamp", config.localShowTimestamp().get()));
        config.localTimestampFormat().set(string(json, "timestampFormat", config.localTimestampFormat().get()));
        config.localTimestampColor().set(integer(json, "timestampColor", config.localTimestampColor().get()));
        // The stored "global" flag is restored separately from the local values above.
        config.global().set(bool(json, "global", config.global().get()));
        // Filters are appended to the list returned by config.filters().get(). A filter without
        // its own valid "tabId" is tied to tab.getUniqueID(), read after the uniqueId line above.
        List<ChatFilter> filters = config.filters().get();
        for (Object element : array(json.get("filters"))) {
            filters.add(readFilter(object(element), tab.getUniqueID()));
        }
        return tab;
    }

    /**
     * Both UUIDs are written as their standard string form; tag collections become plain lists of
     * tag contents.
     */
    private static Map<String, Object> writeFilter(ChatFilter filter) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", filter.id().toString());
        json.put("tabId", filter.tabId().toString());
        json.put("name", filter.name().get());
        json.put("include", tags(filter.getIncludedTags()));
        json.put("exclude", tags(filter.getExcludedTags()));
        json.put("shouldChangeBackground", filter.shouldChangeBackground().get());
        json.put("backgroundColor", filter.backgroundColor().get());
        json.put("shouldPlaySound", filter.shouldPlaySound().get());
        json.put("shouldHideMessage", filter.shouldHideMessage().get());
        json.put("shouldFilterTooltip", filter.shouldFilterTooltip().get());
        json.put("keepOutOfMain", filter.keepOutOfMain().get());
        json.put("caseSensitive", filter.caseSensitive().get());
        json.put("advanced", filter.advanced().get());
        json.put("includeRegEx", filter.includeRegEx().get());
        json.put("excludeRegEx", filter.excludeRegEx().get());
        return json;
    }

    private static ChatFilter readFilter(Map<String, Object> json, UUID tabId) {
        // A missing or malformed "id" gets UUID.randomUUID(), so such a filter receives a
        // different id on every load.
        ChatFilter filter = new ChatFilter(uuid(json, "id", UUID.randomUUID()), uuid(json, "tabId", tabId));
        filter.name().set(string(json, "name", filter.name().get()));
        // An absent or non-array "include" or "exclude" yields an empty TagCollection, not the
        // filter's previous tags.
        filter.includeTags().set(readTags(json.get("include")));
        filter.excludeTags().set(readTags(json.get("exclude")));
        filter.shouldChangeBackground().set(bool(json, "shouldChangeBackground", filter.shouldChangeBackground().get()));
        filter.backgroundColor().set(integer(json, "backgroundColor", filter.backgroundColor().get()));
        filter.shouldPlaySound().set(bool(json, "shouldPlaySound", filter.shouldPlaySound().get()));
        filter.shouldHideMessage().set(bool(json, "shouldHideMessage", filter.shouldHideMessage().get()));
        filter.shouldFilterTooltip().set(bool(json, "shouldFilterTooltip", filter.shouldFilterTooltip().get()));
        filter.keepOutOfMain().set(bool(json, "keepOutOfMain", filter.keepOutOfMain().get()));
        filter.caseSensitive().set(bool(json, "caseSensitive", filter.caseSensitive().get()));
        filter.advanced().set(bool(json, "advanced", filter.advanced().get()));
        filter.includeRegEx().set(string(json, "includeRegEx", filter.includeRegEx().get()));
        filter.excludeRegEx().set(string(json, "excludeRegEx", filter.excludeRegEx().get()));
        return filter;
    }

    /**
     * Keeps only each tag's content, in the order getTags returns them.
     */
    private static List<Object> tags(TagCollection collection) {
        List<Object> tags = new ArrayList<>();
        for (TagCollection.Tag tag : collection.getTags()) {
            tags.add(tag.getContent());
        }
        return tags;
    }

    /**
     * Each element is turned into text with String.valueOf, so a number such as 5 becomes the tag
     * "5" and a JSON null becomes "null".
     */
    private static TagCollection readTags(Object value) {
        TagCollection collection = new TagCollection();
        for (Object element : array(value)) {
            collection.add(String.valueOf(element));
        }
        return collection;
    }

    /**
     * The cast is unchecked: any Map is accepted without verifying its keys are strings. Anything
     * else, including null, becomes the immutable empty Map.of().
     */
    private static Map<String, Object> object(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }

    /**
     * Non-lists, including null, become the immutable empty List.of(), so callers can loop without
     * null checks.
     */
    private static List<?> array(Object value) {
        return value instanceof List<?> list ? list : List.of();
    }

    /**
     * Only a real Boolean is accepted; the string "true" or the number 1 falls back.
     */
    private static boolean bool(Map<String, Object> json, String key, boolean fallback) {
        return json.get(key) instanceof Boolean value ? value : fallback;
    }

    /**
     * Any Number subtype is accepted and widened to double.
     */
    private static double number(Map<String, Object> json, String key, double fallback) {
        return json.get(key) instanceof Number value ? value.doubleValue() : fallback;
    }

    /**
     * Narrowing goes through double, so 3.9 becomes 3 and -3.9 becomes -3, and values beyond the
     * int range clamp to Integer.MAX_VALUE or MIN_VALUE by Java's conversion rules.
     */
    private static int integer(Map<String, Object> json, String key, int fallback) {
        return (int) number(json, key, fallback);
    }

    /**
     * Non-string values, including numbers, fall back rather than being converted.
     */
    private static String string(Map<String, Object> json, String key, String fallback) {
        return json.get(key) instanceof String value ? value : fallback;
    }

    /**
     * Both a non-string value and a string UUID.fromString rejects return the fallback.
     */
    private static UUID uuid(Map<String, Object> json, String key, UUID fallback) {
        if (json.get(key) instanceof String value) {
            try {
                return UUID.fromString(value);
            } catch (IllegalArgumentException exception) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * Matching is exact and case-sensitive against the constant names write() stores; an unknown
     * name or a non-string value returns the fallback.
     */
    private static <T extends Enum<T>> T enumValue(Map<String, Object> json, String key, Class<T> type, T fallback) {
        if (json.get(key) instanceof String value) {
            try {
                return Enum.valueOf(type, value);
            } catch (IllegalArgumentException exception) {
                return fallback;
            }
        }
        return fallback;
    }
}
