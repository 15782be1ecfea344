/*
 * Stateless geometry for a movable, resizable chat window: hit-testing a pointer against the menu
 * button, edges, tab bar and body, and computing new bounds for moves, drags and resizes. Each
 * bounds method first reduces the screen to its usable area, then clamps so the window stays
 * inside it. Resizes keep at least MIN_WIDTH by MIN_HEIGHT. Every Rectangle is filled by passing
 * left, top, right and bottom to setBounds, with values truncated to int.
 */
package ru.solvilia.velvetchat.chat.advanced;

import ru.solvilia.velvetchat.chat.util.Rectangle;

public final class ChatWindowInteraction {

    public static final int TAB_BAR_HEIGHT = 14;
    public static final int RESIZE_HANDLE = 6;
    public static final int MIN_WIDTH = 120;
    public static final int MIN_HEIGHT = 40;
    /**
     * How far outside or inside a border the pointer still counts as on that edge.
     */
    public static final int EDGE_THICKNESS = 3;
    public static final int INPUT_RESERVE = 26;

    private ChatWindowInteraction() {
    }

    public static Zone zoneAt(Rectangle window, int menuButtonWidth, double x, double y) {
        // Applies the same outer margin as edgeAt: with window x = 100, a pointer at x = 97 passes
        // and one at 96.9 is OUTSIDE.
        if (!(x < window.getX() - EDGE_THICKNESS) && !(x >= window.getMaxX() + EDGE_THICKNESS) && !(y < window.getY() - EDGE_THICKNESS) && !(y >= window.getMaxY() + EDGE_THICKNESS)) {
            boolean inside = x >= window.getX() && x < window.getMaxX() && y >= window.getY() && y < window.getMaxY();
            // The menu button is tested first, so it wins even within EDGE_THICKNESS of the top or
            // right border; then edges, then the outer margin as OUTSIDE, and the rest split into
            // TAB_BAR or BODY at TAB_BAR_HEIGHT.
            if (inside && y < window.getY() + TAB_BAR_HEIGHT && x >= window.getMaxX() - menuButtonWidth) {
                return Zone.MENU_BUTTON;
            } else if (edgeAt(window, x, y) != null) {
                return Zone.RESIZE;
            } else if (!inside) {
                return Zone.OUTSIDE;
            } else {
                return y < window.getY() + TAB_BAR_HEIGHT ? Zone.TAB_BAR : Zone.BODY;
            }
        } else {
            return Zone.OUTSIDE;
        }
    }

    public static Edge edgeAt(Rectangle w, double x, double y) {
        boolean withinRows = y >= w.getY() - EDGE_THICKNESS && y < w.getMaxY() + EDGE_THICKNESS;
        boolean withinColumns = x >= w.getX() - EDGE_THICKNESS && x < w.getMaxX() + EDGE_THICKNESS;
        // Order is LEFT, TOP, RIGHT, BOTTOM, so near a corner the first match wins: a point 1 unit
        // from both the left and the top border returns LEFT.
        if (withinRows && Math.abs(x - w.getX()) <= EDGE_THICKNESS) {
            return Edge.LEFT;
        } else if (withinColumns && Math.abs(y - w.getY()) <= EDGE_THICKNESS) {
            return Edge.TOP;
        } else if (withinRows && Math.abs(x - w.getMaxX()) <= EDGE_THICKNESS) {
            return Edge.RIGHT;
        } else {
            return withinColumns && Math.abs(y - w.getMaxY()) <= EDGE_THICKNESS ? Edge.BOTTOM : null;
        }
    }

    public static Rectangle bodyOf(Rectangle w) {
        Rectangle body = new Rectangle();
        body.setBounds((int)w.getX(), (int)w.getY() + TAB_BAR_HEIGHT, (int)w.getMaxX(), (int)w.getMaxY());
        return body;
    }

    public static Rectangle menuButtonOf(Rectangle w, int menuButtonWidth) {
        Rectangle button = new Rectangle();
        // Rightmost menuButtonWidth units of the tab bar, matching the MENU_BUTTON test in zoneAt.
        button.setBounds((int)w.getMaxX() - menuButtonWidth, (int)w.getY(), (int)w.getMaxX(), (int)w.getY() + TAB_BAR_HEIGHT);
        return button;
    }

    public static Rectangle movedTo(Rectangle w, double x, double y, Rectangle screen) {
        Rectangle usable = usableArea(screen);
        float width = w.getWidth();
        float height = w.getHeight();
        // Clamps the requested corner so the whole window fits: with usable x from 0 to 800 and
        // window width 200, left stays within 0..600.
        float left = clamp((float)x, usable.getX(), usable.getMaxX() - width);
        float top = clamp((float)y, usable.getY(), usable.getMaxY() - height);
        Rectangle moved = new Rectangle();
        moved.setBounds((int)left, (int)top, (int)(left + width), (int)(top + height));
        return moved;
    }

    public static Rectangle resizedTo(Rectangle w, Edge edge, double mouseX, double mouseY, Rectangle screen) {
        Rectangle usable = usableArea(screen);
        float left = w.getX();
        float top = w.getY();
        float right = w.getMaxX();
        float bottom = w.getMaxY();

        // Only the chosen edge moves, and it stops a minimum size short of the opposite edge: with
        // left 100 and right 300, LEFT at 250 gives left 180.
        switch (edge) {
            case LEFT:
                left = clamp((float) mouseX, usable.getX(), right - MIN_WIDTH);
                break;
            case TOP:
                top = clamp((float) mouseY, usable.getY(), bottom - MIN_HEIGHT);
                break;
            case RIGHT:
                right = clamp((float) mouseX, left + MIN_WIDTH, usable.getMaxX());
                break;
            case BOTTOM:
                bottom = clamp((float) mouseY, top + MIN_HEIGHT, usable.getMaxY());
        }

        Rectangle resized = new Rectangle();
        resized.setBounds((int)left, (int)top, (int)right, (int)bottom);
        return resized;
    }

    public static Rectangle confineToUsable(Rectangle w, Rectangle screen) {
        Rectangle usable = usableArea(screen);
        // Shrinks an oversized window to the usable size before clamping its corner as movedTo
        // does.
        float width = Math.min(w.getWidth(), usable.getWidth());
        float height = Math.min(w.getHeight(), usable.getHeight());
        float left = clamp(w.getX(), usable.getX(), usable.getMaxX() - width);
        float top = clamp(w.getY(), usable.getY(), usable.getMaxY() - height);
        Rectangle confined = new Rectangle();
        confined.setBounds((int)left, (int)top, (int)(left + width), (int)(top + height));
        return confined;
    }

    // Screen area minus the space reserved for the chat input field at the bottom.
    public static Rectangle usableArea(Rectangle screen) {
        Rectangle usable = new Rectangle();
        // Usable height never drops below MIN_HEIGHT: a screen from 0 to 50 gives 0..40, not
        // 0..24.
        usable.setBounds((int)screen.getX(), (int)screen.getY(), (int)screen.getMaxX(), (int)Math.max(screen.getY() + MIN_HEIGHT, screen.getMaxY() - INPUT_RESERVE));
        return usable;
    }

    public static Rectangle dragged(Rectangle w, double deltaX, double deltaY, Rectangle screen) {
        Rectangle usable = usableArea(screen);
        float width = w.getWidth();
        float height = w.getHeight();
        // Same clamping as movedTo, with the target corner set to the current corner plus the
        // delta.
        float x = clamp(w.getX() + (float)deltaX, usable.getX(), usable.getMaxX() - width);
        float y = clamp(w.getY() + (float)deltaY, usable.getY(), usable.getMaxY() - height);
        Rectangle moved = new Rectangle();
        moved.setBounds((int)x, (int)y, (int)(x + width), (int)(y + height));
        return moved;
    }

    public static Rectangle resized(Rectangle w, double deltaX, double deltaY, Rectangle screen) {
        // Right first, then bottom, so the bottom clamp sees the already widened rectangle.
        w = resized(w, Edge.RIGHT, deltaX, 0, screen);
        return resized(w, Edge.BOTTOM, 0, deltaY, screen);
    }

    public static Rectangle resized(Rectangle w, Edge edge, double deltaX, double deltaY, Rectangle screen) {
        Rectangle usable = usableArea(screen);
        float left = w.getX();
        float top = w.getY();
        float right = w.getMaxX();
        float bottom = w.getMaxY();

        // Shifts the chosen edge by its delta and clamps it as resizedTo does; the other delta is
        // ignored.
        switch (edge) {
            case LEFT:
                left = clamp(left + (float)deltaX, usable.getX(), right - MIN_WIDTH);
                break;
            case TOP:
                top = clamp(top + (float)deltaY, usable.getY(), bottom - MIN_HEIGHT);
                break;
            case RIGHT:
                right = clamp(right + (float)deltaX, left + MIN_WIDTH, usable.getMaxX());
                break;
            case BOTTOM:
                bottom = clamp(bottom + (float)deltaY, top + MIN_HEIGHT, usable.getMaxY());
        }

        Rectangle resized = new Rectangle();
        resized.setBounds((int)left, (int)top, (int)right, (int)bottom);
        return resized;
    }

    private static float clamp(float value, float min, float max) {
        // When max < min, min wins: resizes keep the minimum size even past the usable area, and
        // an oversized window is pinned to the usable top-left in movedTo and dragged.
        return max < min ? min : Math.max(min, Math.min(max, value));
    }

    public enum Edge {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM;

        public boolean isHorizontal() {
            return this == LEFT || this == RIGHT;
        }
    }

    public enum Zone {
        OUTSIDE,
        TAB_BAR,
        MENU_BUTTON,
        RESIZE,
        BODY
    }
}
