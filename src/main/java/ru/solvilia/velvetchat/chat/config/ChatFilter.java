/*
 * Holds one filter's settings, each as a mutable property edited in place, while the filter's own
 * id and its tab's id are fixed once constructed. getIncludedTags and getExcludedTags return
 * whichever collection the property holds at the time of the call, so setting a new collection
 * through the property is seen by every later call. entryDisplayName derives a label from the name
 * and the tags for places that list filters.
 */
package ru.solvilia.velvetchat.chat.config;

import java.util.UUID;

import ru.solvilia.velvetchat.chat.filter.FilterColor;
import ru.solvilia.velvetchat.chat.util.Translations;

/**
 * One filter of a tab: which lines it matches and what it does with them. Filters are compared by
 * identity.
 */
public class ChatFilter {

    private final UUID id;
    private final UUID tabId;
    private final ConfigProperty<String> name = new ConfigProperty<>("");
    /**
     * Each filter gets its own collections. include adds to the include collection in place.
     */
    private final ConfigProperty<TagCollection> includeTags = new ConfigProperty<>(new TagCollection());
    private final ConfigProperty<TagCollection> excludeTags = new ConfigProperty<>(new TagCollection());
    private final ConfigProperty<Boolean> shouldChangeBackground = new ConfigProperty<>(false);
    private final ConfigProperty<Integer> backgroundColor = new ConfigProperty<>(new FilterColor(true).getRGBA());
    private final ConfigProperty<Boolean> shouldPlaySound = new ConfigProperty<>(false);
    private final ConfigProperty<Boolean> shouldHideMessage = new ConfigProperty<>(false);
    private final ConfigProperty<Boolean> shouldFilterTooltip = new ConfigProperty<>(false);
    /**
     * On by default: a filter claims its lines for its own tab.
     */
    private final ConfigProperty<Boolean> keepOutOfMain = new ConfigProperty<>(true);
    private final ConfigProperty<Boolean> caseSensitive = new ConfigProperty<>(false);
    private final ConfigProperty<Boolean> advanced = new ConfigProperty<>(false);
    /**
     * Stored and saved; matching reads the tags, which are regular expressions while advanced is on.
     */
    private final ConfigProperty<String> includeRegEx = new ConfigProperty<>("");
    private final ConfigProperty<String> excludeRegEx = new ConfigProperty<>("");

    /** A new filter with a random id, not yet tied to a tab: its tab id is the nil UUID. */
    public ChatFilter() {
        // The tab id is final, so a filter created here keeps the nil tab id. Tying a filter to a
        // tab means building it with the two-argument constructor.
        this(UUID.randomUUID(), new UUID(0L, 0L));
    }

    /**
     * Neither argument is checked, so a null id or tab id is stored as given.
     */
    public ChatFilter(UUID id, UUID tabId) {
        this.id = id;
        this.tabId = tabId;
    }

    /** Adds one include tag and returns this filter. */
    public ChatFilter include(String tag) {
        // This adds to the collection the property holds now. Returning this allows chains: new
        // ChatFilter().include("a").include("b") gives two tags.
        this.includeTags.get().add(tag);
        return this;
    }

    public UUID id() {
        return this.id;
    }

    public UUID tabId() {
        return this.tabId;
    }

    /** The name, else the include tags, else a generic label. */
    public String entryDisplayName() {
        // A name of only spaces counts as no name and falls through to the tags.
        if (!this.name.get().isBlank()) {
            return this.name.get();
        }
        // Tags are joined with a comma and a space, so tags a and b give "a, b". No tags gives an
        // empty string, which selects the generic label.
        String tags = this.getIncludedTags().join();
        return tags.isBlank() ? Translations.get("velvetchat.settings.panel.filter", "Chat filter") : tags;
    }

    public ConfigProperty<String> name() {
        return this.name;
    }

    /**
     * This returns the live collection, so adding to it changes the filter without a set.
     */
    public TagCollection getIncludedTags() {
        return this.includeTags.get();
    }

    public TagCollection getExcludedTags() {
        return this.excludeTags.get();
    }

    public ConfigProperty<TagCollection> includeTags() {
        return this.includeTags;
    }

    public ConfigProperty<TagCollection> excludeTags() {
        return this.excludeTags;
    }

    public ConfigProperty<Boolean> shouldChangeBackground() {
        return this.shouldChangeBackground;
    }

    public ConfigProperty<Integer> backgroundColor() {
        return this.backgroundColor;
    }

    public ConfigProperty<Boolean> shouldPlaySound() {
        return this.shouldPlaySound;
    }

    public ConfigProperty<Boolean> shouldHideMessage() {
        return this.shouldHideMessage;
    }

    public ConfigProperty<Boolean> shouldFilterTooltip() {
        return this.shouldFilterTooltip;
    }

    public ConfigProperty<Boolean> keepOutOfMain() {
        return this.keepOutOfMain;
    }

    public ConfigProperty<Boolean> caseSensitive() {
        return this.caseSensitive;
    }

    public ConfigProperty<Boolean> advanced() {
        return this.advanced;
    }

    public ConfigProperty<String> includeRegEx() {
        return this.includeRegEx;
    }

    public ConfigProperty<String> excludeRegEx() {
        return this.excludeRegEx;
    }
}
