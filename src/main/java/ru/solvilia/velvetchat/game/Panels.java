/*
 * Draws filled rounded shapes with a GUI graphics object, using only axis-aligned rectangle fills.
 * roundedFill walks the rows from top to bottom, asks RoundedRect.insetFor for each row's
 * horizontal inset, and issues one fill per run of rows with an equal inset. pill, circle and
 * marker derive a radius from their size and delegate to it, while leftBar repeats the same run
 * logic but insets only the left edge. Float coordinates are truncated to int before drawing.
 */
package ru.solvilia.velvetchat.game;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.RoundedRect;

public final class Panels {

    private Panels() {
    }

    /**
     * Fills a rectangle with rounded corners, approximated with stacked
     * horizontal slices: one {@code fill} per run of rows sharing the same
     * corner inset, as given by {@link RoundedRect#insetFor}.
     */
    public static void roundedFill(GuiGraphicsExtractor graphics, Rectangle rectangle, int radius, int color) {
        roundedFill(graphics, (int) rectangle.getX(), (int) rectangle.getY(),
                (int) rectangle.getMaxX(), (int) rectangle.getMaxY(), radius, color);
    }

    public static void roundedFill(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int radius, int color) {
        int height = y2 - y1;
        // An empty or inverted rectangle draws nothing.
        if (height <= 0 || x2 <= x1) {
            return;
        }
        // Without a radius there are no corners, so one plain fill covers the whole area.
        if (radius <= 0) {
            graphics.fill(x1, y1, x2, y2, color);
            return;
        }
        // runStart is the first row of the current run, counted from y1, and runInset is the inset
        // that run shares.
        int runStart = 0;
        int runInset = RoundedRect.insetFor(0, height, radius);
        for (int row = 1; row <= height; row++) {
            // At row == height no inset is computed; Integer.MIN_VALUE closes the final run so it
            // gets drawn. For example, insets 2,1,0,0,1,2 over six rows give five fills, the
            // middle one covering rows 2 and 3.
            int inset = row < height ? RoundedRect.insetFor(row, height, radius) : Integer.MIN_VALUE;
            if (inset != runInset) {
                // Skips runs whose left and right insets meet or cross, which would make an empty
                // or inverted fill.
                if (x1 + runInset < x2 - runInset) {
                    graphics.fill(x1 + runInset, y1 + runStart, x2 - runInset, y1 + row, color);
                }
                runStart = row;
                runInset = inset;
            }
        }
    }

    public static void pill(GuiGraphicsExtractor graphics, float x, float y, float x2, float y2, int color) {
        int height = (int) (y2 - y);
        // Half the height as the radius rounds the short ends fully; height 9 gives radius 4 by
        // integer division.
        roundedFill(graphics, (int) x, (int) y, (int) x2, (int) y2, height / 2, color);
    }

    public static void circle(GuiGraphicsExtractor graphics, float x, float y, float diameter, int color) {
        // Diameters below 1 are clamped to 1, so a tiny circle still draws a single pixel.
        int size = Math.max(1, (int) diameter);
        roundedFill(graphics, (int) x, (int) y, (int) x + size, (int) y + size, size / 2, color);
    }

    /**
     * Like {@link #roundedFill}, but rounds only the left side - an accent bar
     * hugging a panel's rounded edge.
     */
    public static void leftBar(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int radius, int color) {
        int height = y2 - y1;
        if (height <= 0 || x2 <= x1) {
            return;
        }
        if (radius <= 0) {
            graphics.fill(x1, y1, x2, y2, color);
            return;
        }
        int runStart = 0;
        int runInset = RoundedRect.insetFor(0, height, radius);
        for (int row = 1; row <= height; row++) {
            int inset = row < height ? RoundedRect.insetFor(row, height, radius) : Integer.MIN_VALUE;
            if (inset != runInset) {
                // Only the left edge moves in, so the check compares against the unchanged x2.
                if (x1 + runInset < x2) {
                    graphics.fill(x1 + runInset, y1 + runStart, x2, y1 + row, color);
                }
                runStart = row;
                runInset = inset;
            }
        }
    }

    public static void marker(GuiGraphicsExtractor graphics, float x, float y, float width, float height, int color) {
        // The radius is half the smaller side; for example, a 10 by 4 marker gets radius 2.
        roundedFill(graphics, (int) x, (int) y, (int) (x + width), (int) (y + height), (int) Math.min(width, height) / 2, color);
    }
}
