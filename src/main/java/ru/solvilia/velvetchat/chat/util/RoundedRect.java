/*
 * Computes, row by row, how far a rounded rectangle's edge is indented. insetFor measures each row
 * from the nearer of the top and bottom edges and passes that row to the circle-based insetAt.
 */
package ru.solvilia.velvetchat.chat.util;

/**
 * Shared geometry for rounded rectangles.
 *
 */
public final class RoundedRect {

    private RoundedRect() {}

    /**
     * How many pixels a row inside a rounded corner of {@code radius} pixels
     * is indented from the left/right edge.
     *
     * @param row row counted from the top (or bottom, the shape is symmetric)
     * @param radius corner radius
     * @return the horizontal inset, {@code 0} outside the corners
     */
    public static int insetAt(int row, int radius) {
        if (radius <= 0 || row >= radius || row < 0) {
            return 0;
        }

        // vertical distance from the circle centre to the middle of the row
        double dy = (radius - row) - 0.5D;
        double dx = Math.sqrt(Math.max(0D, radius * radius - dy * dy));

        return Math.max(0, (int) Math.round(radius - dx));
    }

    /**
     * The horizontal inset for a pixel row of a rounded rectangle, measuring
     * from whichever of the nearer top/bottom corners the row sits in.
     *
     * @param y row from the top
     * @param height rectangle height in pixels
     * @param radius requested corner radius, limited to half the height
     * @return {@code [0..radius]}
     */
    public static int insetFor(int y, int height, int radius) {
        // Caps the radius at half the height, using integer division. Height 5 with radius 4 uses
        // radius 2.
        int clamped = Math.min(radius, height / 2);
        int rowFromTop = y;
        // Counts rows upwards from the bottom edge, so the bottom corners mirror the top ones.
        int rowFromBottom = height - 1 - y;

        return insetAt(Math.min(rowFromTop, rowFromBottom), clamped);
    }

}
