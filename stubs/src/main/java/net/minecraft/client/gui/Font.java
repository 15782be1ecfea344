// Plain stand-in for Minecraft's Font: every code point is 6 px wide, lines are 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int ADVANCE = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        // Section-sign formatting codes are counted as glyphs here. Minecraft's Font leaves them
        // out of the width.
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    /** Wraps greedily at maxWidth, after the line's last space when there is one; always at least one line. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Glyph> glyphs = new ArrayList<>();
        flatten(text, Style.EMPTY, glyphs);
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Glyph> line = new ArrayList<>();
        for (Glyph glyph : glyphs) {
            if (!line.isEmpty() && (line.size() + 1) * ADVANCE > maxWidth) {
                int space = lastSpace(line);
                if (space >= 0) {
                    lines.add(sequence(line.subList(0, space + 1)));
                    line = new ArrayList<>(line.subList(space + 1, line.size()));
                } else {
                    lines.add(sequence(line));
                    line = new ArrayList<>();
                }
            }
            line.add(glyph);
        }
        lines.add(sequence(line));
        return lines;
    }

    private static void flatten(Component component, Style parent, List<Glyph> glyphs) {
        Style style = component.getStyle().applyTo(parent);
        component.getText().codePoints().forEach(codepoint -> glyphs.add(new Glyph(codepoint, style)));
        for (Component sibling : component.getSiblings()) {
            flatten(sibling, style, glyphs);
        }
    }

    private static int lastSpace(List<Glyph> line) {
        for (int i = line.size() - 1; i >= 0; i--) {
            if (line.get(i).codepoint() == ' ') {
                return i;
            }
        }
        return -1;
    }

    private static FormattedCharSequence sequence(List<Glyph> line) {
        List<Glyph> glyphs = List.copyOf(line);
        return sink -> {
            for (int position = 0; position < glyphs.size(); position++) {
                Glyph glyph = glyphs.get(position);
                if (!sink.accept(position, glyph.style(), glyph.codepoint())) {
                    return false;
                }
            }
            return true;
        };
    }

    private record Glyph(int codepoint, Style style) {
    }
}
