// Plain stand-in for Minecraft's Style: an immutable text colour.
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final Integer color;
    private final ChatFormatting formatting;

    private Style(Integer color, ChatFormatting formatting) {
        this.color = color;
        this.formatting = formatting;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, null);
    }

    public Style withColor(ChatFormatting formatting) {
        return new Style(formatting.getColor(), formatting);
    }

    /**
     * Gives an Integer or null, while Minecraft's Style gives a TextColor.
     */
    public Integer getColor() {
        return color;
    }

    public String getColorName() {
        if (formatting != null) {
            return formatting.name().toLowerCase(Locale.ROOT);
        }
        return color == null ? null : String.format("#%06X", color);
    }

    /** This style's colour wins, else the parent's. */
    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style
                && Objects.equals(color, style.color)
                && formatting == style.formatting;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, formatting);
    }
}
