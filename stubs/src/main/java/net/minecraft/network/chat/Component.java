// Plain stand-in for Minecraft's Component: a tree of styled literal text.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** This node's own text, then every sibling's, recursively. */
    default String getString() {
        StringBuilder text = new StringBuilder(getText());
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    String getText();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
