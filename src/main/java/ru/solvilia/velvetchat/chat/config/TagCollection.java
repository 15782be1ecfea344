/*
 * Stores the tags as an ordered list and converts it to and from one comma-separated line: parse
 * builds a fresh collection, and join writes it back. add appends in order and keeps duplicates.
 */
package ru.solvilia.velvetchat.chat.config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The texts a filter looks for, edited as one line with the tags separated by commas.
 */
public class TagCollection {

    private final List<Tag> tags = new ArrayList<>();

    /** Splits at commas and trims each part; blank parts are dropped. */
    public static TagCollection parse(String raw) {
        TagCollection collection = new TagCollection();
        // Example: " a, ,b " gives tags a and b. Only non-blank parts are trimmed and kept, and no
        // tag parsed here can contain a comma.
        for (String part : raw.split(",")) {
            if (!part.isBlank()) {
                collection.add(part.trim());
            }
        }
        return collection;
    }

    public void add(String content) {
        this.tags.add(new Tag(content));
    }

    public List<Tag> getTags() {
        return this.tags;
    }

    /** The line parse reads back into the same tags. */
    public String join() {
        return this.tags.stream().map(Tag::getContent).collect(Collectors.joining(", "));
    }

    public static final class Tag {

        private final String content;

        public Tag(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }
    }
}
