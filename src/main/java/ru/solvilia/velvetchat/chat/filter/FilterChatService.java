/*
 * Routes one chat message to tabs and applies filter effects to it. applyChatFilter runs once per
 * tab event: it applies every matching filter of that tab (hide, background colour stored in the
 * message metadata, sound), then decides whether the tab takes the message. The main tab's
 * decision depends on other tabs, because keptOutOfMain searches every window of the controller.
 * The only state kept across calls is the message that last played the sound.
 */
package ru.solvilia.velvetchat.chat.filter;

import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import ru.solvilia.velvetchat.chat.ChatMessage;
import ru.solvilia.velvetchat.chat.advanced.AdvancedChatController;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.config.ChatFilter;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.config.RootChatTabConfig;
import ru.solvilia.velvetchat.chat.config.TagCollection;
import ru.solvilia.velvetchat.chat.event.AdvancedChatTabMessageEvent;

/**
 * Decides which tabs take a message and applies what the matching filters do to it.
 *
 * <p>A filter matches a text that holds at least one of its include tags and none of its exclude
 * tags, ignoring case unless it is case sensitive; while it is advanced each tag is a regular
 * expression. A filter without include tags matches nothing.
 */
public class FilterChatService {

    /**
     * Metadata key of the {@link FilterColor} a message's lines are drawn on.
     */
    public static final String COLOR_KEY = "filter_color";

    /**
     * Searched by keptOutOfMain for the filters of every window and tab, not only the tab of the
     * current event.
     */
    private final AdvancedChatController controller;
    /**
     * Run at most once per message, when some matching filter of any tab asks for a sound.
     */
    private final Runnable filterSound;
    /**
     * Every tab gets its own event for a message, but the sound plays once per message.
     */
    private ChatMessage soundPlayedFor;

    public FilterChatService(AdvancedChatController controller, Runnable filterSound) {
        this.controller = controller;
        this.filterSound = filterSound;
    }

    /**
     * The main tab takes every message that no filter keeping its lines out of main matches; any
     * other tab takes only the messages one of its own filters matches.
     */
    public void applyChatFilter(AdvancedChatTabMessageEvent event) {
        ChatMessage message = event.message().chatMessage();
        boolean matched = false;
        // Every matching filter is applied, not only the first, so effects stack; when two filters
        // change the background, the later one overwrites the earlier entry under COLOR_KEY.
        for (ChatFilter filter : event.tab().config().filters().get()) {
            if (matches(filter, message)) {
                matched = true;
                this.apply(filter, event);
            }
        }
        // On the main tab, matched is ignored: its own filters can still hide, colour or ping, but
        // the line is dropped only when a non-main tab's keep-out-of-main filter matches. Example:
        // a Trade tab filter with include tag "buy" that keeps lines out of main makes "buy a
        // sword" cancelled in main and kept in Trade.
        if (isMain(event.tab()) ? this.keptOutOfMain(message) : !matched) {
            event.setCancelled(true);
        }
    }

    private void apply(ChatFilter filter, AdvancedChatTabMessageEvent event) {
        if (filter.shouldHideMessage().get()) {
            event.message().hideMessage();
        }
        if (filter.shouldChangeBackground().get()) {
            FilterColor color = new FilterColor(true);
            color.setPackedColor(filter.backgroundColor().get());
            event.message().metadata().put(COLOR_KEY, color);
        }
        // The comparison is by identity, so the same ChatMessage object reaching several tabs
        // plays once. Only the last message is remembered, so a separate but equal message object
        // plays again.
        if (filter.shouldPlaySound().get() && this.soundPlayedFor != event.message().chatMessage()) {
            this.soundPlayedFor = event.message().chatMessage();
            this.filterSound.run();
        }
    }

    private boolean keptOutOfMain(ChatMessage message) {
        for (ChatWindow window : this.controller.getWindows()) {
            for (ChatTab tab : window.getTabs()) {
                // Skipping the main tab means its own filters never keep lines out of itself.
                if (isMain(tab)) {
                    continue;
                }
                for (ChatFilter filter : tab.config().filters().get()) {
                    if (filter.keepOutOfMain().get() && matches(filter, message)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isMain(ChatTab tab) {
        return RootChatTabConfig.Type.SERVER.equals(tab.rootConfig().type().get());
    }

    private static boolean matches(ChatFilter filter, ChatMessage message) {
        // Filter tooltips also search the serialized form, which holds the hover text.
        String text = filter.shouldFilterTooltip().get()
                ? message.getPlainText() + "\n" + message.getSerializedText()
                : message.getPlainText();
        // Exclusions run first, so one excluded tag beats any number of included ones. With no
        // include tags, the second loop never returns true.
        for (TagCollection.Tag tag : filter.getExcludedTags().getTags()) {
            if (contains(filter, text, tag.getContent())) {
                return false;
            }
        }
        for (TagCollection.Tag tag : filter.getIncludedTags().getTags()) {
            if (contains(filter, text, tag.getContent())) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(ChatFilter filter, String text, String tag) {
        boolean caseSensitive = filter.caseSensitive().get();
        if (filter.advanced().get()) {
            try {
                // The expression is compiled again for every tag of every message. find searches
                // anywhere in the text, so a tag needs no anchors or surrounding wildcards.
                // UNICODE_CASE lets non-ASCII letters fold case too.
                return Pattern.compile(tag, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                        .matcher(text).find();
            } catch (PatternSyntaxException invalid) {
                // A tag that is no valid expression matches nothing.
                return false;
            }
        }
        // Locale.ROOT keeps lower-casing the same whatever the default locale, so "I" never turns
        // into a dotless i.
        return caseSensitive
                ? text.contains(tag)
                : text.toLowerCase(Locale.ROOT).contains(tag.toLowerCase(Locale.ROOT));
    }
}
