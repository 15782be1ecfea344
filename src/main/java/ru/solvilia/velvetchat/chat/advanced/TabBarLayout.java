/*
 * Lays out chat tabs as one row of fixed-height boxes sized to their labels, and hit-tests mouse
 * positions against them. layout turns TabInfo records into positioned Entry boxes using a
 * caller-supplied text measure, and totalWidth and find then work on that list.
 */
package ru.solvilia.velvetchat.chat.advanced;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

public final class TabBarLayout {
    public static final int HORIZONTAL_PADDING = 4;
    public static final int GAP = 2;
    public static final int HEIGHT = 14;

    private TabBarLayout() {
    }

    public record Entry(int index, String label, int x, int y, int width, int height) {
        public boolean contains(double mouseX, double mouseY) {
            return mouseX >= this.x && mouseX < this.x + this.width
                    && mouseY >= this.y && mouseY < this.y + this.height;
        }
    }

    public record TabInfo(int index, String name, int unread, boolean active) {
    }

    /**
     * Labels measuring 20 and 30 placed from x=10 give a box at 10 with width 28 and a box at 40
     * with width 38.
     */
    public static List<Entry> layout(List<TabInfo> tabs, int x, int y, ToIntFunction<String> textWidth) {
        List<Entry> entries = new ArrayList<>(tabs.size());
        int offsetX = x;
        for (TabInfo tab : tabs) {
            String label = label(tab);
            int width = textWidth.applyAsInt(label) + HORIZONTAL_PADDING * 2;
            entries.add(new Entry(tab.index(), label, offsetX, y, width, HEIGHT));
            offsetX += width + GAP;
        }
        return entries;
    }

    public static String label(TabInfo tab) {
        return tab.name();
    }

    /**
     * Measures from the first box's left edge to the last box's right edge, which assumes the
     * left-to-right order layout produces; the example above gives 68.
     */
    public static int totalWidth(List<Entry> entries) {
        if (entries.isEmpty()) {
            return 0;
        }
        Entry last = entries.get(entries.size() - 1);
        return last.x() + last.width() - entries.get(0).x();
    }

    /**
     * Returns the tab's own index rather than its list position, or -1 on a miss.
     */
    public static int find(List<Entry> entries, double mouseX, double mouseY) {
        for (Entry entry : entries) {
            if (entry.contains(mouseX, mouseY)) {
                return entry.index();
            }
        }
        return -1;
    }
}
