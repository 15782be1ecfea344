/*
 * Computes pixel rectangles for a settings panel: a header strip with back and action buttons
 * above a scrolled column of fixed-height rows, each with a control area on its right. All members
 * are static and hold no state, so callers pass the body rectangle on every call. rows builds the
 * visible rows, and rowAt and the Row checks then hit-test mouse positions against them.
 */
package ru.solvilia.velvetchat.chat.advanced;

import java.util.ArrayList;
import java.util.List;

import ru.solvilia.velvetchat.chat.util.Rectangle;

public final class SettingsPanelLayout {
    public static final int HEADER_HEIGHT = 16;
    public static final int ROW_HEIGHT = 18;
    public static final int ROW_GAP = 2;
    public static final int EDGE_GAP = 3;

    public static final int CONTROL_MARGIN = 2;
    public static final int BUTTON_GAP = 2;
    public static final int PADDING = 4;
    public static final float CONTROL_SHARE = 0.42F;
    public static final int MIN_CONTROL_WIDTH = 28;
    public static final int MAX_CONTROL_WIDTH = 140;
    public static final int HEADER_BUTTON_WIDTH = 14;

    private SettingsPanelLayout() {
    }

    /**
     * index is the item's position in the full list, not in the returned list; control is the
     * right part of bounds, inset vertically by CONTROL_MARGIN.
     */
    public record Row(int index, Rectangle bounds, Rectangle control) {
        /**
         * Half-open test: the left and top edges count as inside and the right and bottom edges do
         * not, so a point on an edge shared by two rows matches only one of them.
         */
        public boolean contains(double x, double y) {
            return x >= this.bounds.getX() && x < this.bounds.getMaxX()
                    && y >= this.bounds.getY() && y < this.bounds.getMaxY();
        }

        public boolean controlContains(double x, double y) {
            return x >= this.control.getX() && x < this.control.getMaxX()
                    && y >= this.control.getY() && y < this.control.getMaxY();
        }

        /**
         * Sits left of secondButton with BUTTON_GAP between them; for a 14-tall control with right
         * edge 100, the second button spans 84 to 98 and the first spans 68 to 82.
         */
        public Rectangle firstButton() {
            float size = this.buttonSize();
            float maxX = this.control.getMaxX() - CONTROL_MARGIN;
            float minX = maxX - size;
            float secondMax = minX - BUTTON_GAP;
            return new Rectangle(secondMax - size, this.control.getY(), secondMax, this.control.getMaxY());
        }

        public Rectangle secondButton() {
            float size = this.buttonSize();
            float maxX = this.control.getMaxX() - CONTROL_MARGIN;
            return new Rectangle(maxX - size, this.control.getY(), maxX, this.control.getMaxY());
        }

        public Rectangle actionButton() {
            float size = Math.max(1.0F, Math.min(this.control.getHeight(), this.control.getWidth() - CONTROL_MARGIN));
            float maxX = this.control.getMaxX() - CONTROL_MARGIN;
            return new Rectangle(maxX - size, this.control.getY(), maxX, this.control.getMaxY());
        }

        /**
         * Half of the width left after the margin and gap, capped by the control height and kept
         * at least 1; an 80-wide, 14-tall control gives min(14, 38) = 14.
         */
        private float buttonSize() {
            float available = this.control.getWidth() - CONTROL_MARGIN - BUTTON_GAP;
            return Math.max(1.0F, Math.min(this.control.getHeight(), available / 2.0F));
        }

        public boolean firstButtonContains(double x, double y) {
            return contains(this.firstButton(), x, y);
        }

        public boolean secondButtonContains(double x, double y) {
            return contains(this.secondButton(), x, y);
        }

        private static boolean contains(Rectangle rect, double x, double y) {
            return x >= rect.getX() && x < rect.getMaxX() && y >= rect.getY() && y < rect.getMaxY();
        }
    }

    public static Rectangle headerOf(Rectangle body) {
        return rect(body.getX(), body.getY(), body.getMaxX(), body.getY() + HEADER_HEIGHT);
    }

    public static Rectangle backButtonOf(Rectangle body) {
        Rectangle header = headerOf(body);
        return rect(header.getX(), header.getY(), header.getX() + HEADER_BUTTON_WIDTH, header.getMaxY());
    }

    /**
     * The right edge sits PADDING inside the header's right edge.
     */
    public static Rectangle actionButtonOf(Rectangle body, int width) {
        Rectangle header = headerOf(body);
        return rect(header.getMaxX() - width - PADDING, header.getY(), header.getMaxX() - PADDING, header.getMaxY());
    }

    /**
     * Starts at index scroll and stops at count or at the first row whose bottom plus EDGE_GAP
     * would pass the body's bottom; the list is empty when the body is no wider than twice
     * PADDING.
     */
    public static List<Row> rows(Rectangle body, int count, int scroll) {
        List<Row> rows = new ArrayList<>();
        int rowWidth = (int) body.getWidth() - PADDING * 2;
        if (rowWidth <= 0) {
            return rows;
        }

        // A 200-wide body gives rowWidth 192 and control 80, while a 40-wide body gives 13, which
        // is raised to 28 and then cut to 16 by the half-row cap.
        int controlWidth = Math.max(MIN_CONTROL_WIDTH, Math.min(MAX_CONTROL_WIDTH, (int) (rowWidth * CONTROL_SHARE)));
        controlWidth = Math.min(controlWidth, Math.max(1, rowWidth / 2));
        int top = (int) body.getY() + HEADER_HEIGHT + EDGE_GAP;
        int left = (int) body.getX() + PADDING;

        for (int index = scroll; index < count; index++) {
            int y = top + (index - scroll) * (ROW_HEIGHT + ROW_GAP);
            if (y + ROW_HEIGHT + EDGE_GAP > body.getMaxY()) {
                break;
            }
            Rectangle bounds = rect(left, y, left + rowWidth, y + ROW_HEIGHT);
            Rectangle control = rect(bounds.getMaxX() - controlWidth, y + CONTROL_MARGIN,
                    bounds.getMaxX(), y + ROW_HEIGHT - CONTROL_MARGIN);
            rows.add(new Row(index, bounds, control));
        }
        return rows;
    }

    /**
     * Uses the same header, gaps and row step as rows, so the two agree; a 100-tall body gives
     * usable 78 and 1 + 60 / 20 = 4 rows.
     */
    public static int visibleRowCount(Rectangle body) {
        int usable = (int) body.getHeight() - HEADER_HEIGHT - EDGE_GAP * 2;
        if (usable < ROW_HEIGHT) {
            return 0;
        }
        return 1 + (usable - ROW_HEIGHT) / (ROW_HEIGHT + ROW_GAP);
    }

    public static Row rowAt(List<Row> rows, double x, double y) {
        for (Row row : rows) {
            if (row.contains(x, y)) {
                return row;
            }
        }
        return null;
    }

    private static Rectangle rect(float x, float y, float maxX, float maxY) {
        Rectangle rect = new Rectangle();
        rect.setBounds((int) x, (int) y, (int) maxX, (int) maxY);
        return rect;
    }
}
