/*
 * A mutable float rectangle stored only as its two corners. Width, height and centre are computed
 * from the corners on every call, so setBounds is the one way to change all of them.
 */
package ru.solvilia.velvetchat.chat.util;

/**
 * A mutable rectangle held by its corners: x and y are the min corner, maxX and maxY the max
 * corner, which hit tests treat as exclusive.
 */
public class Rectangle {

    private float x;
    private float y;
    private float maxX;
    private float maxY;

    /** An empty rectangle at the origin, to be placed with setBounds. */
    public Rectangle() {
    }

    public Rectangle(float x, float y, float maxX, float maxY) {
        this.setBounds(x, y, maxX, maxY);
    }

    /**
     * Nothing checks that max is at or beyond min, so inverted corners are stored exactly as
     * given.
     */
    public void setBounds(float x, float y, float maxX, float maxY) {
        this.x = x;
        this.y = y;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getMaxX() {
        return this.maxX;
    }

    public float getMaxY() {
        return this.maxY;
    }

    /** Negative when the corners are inverted. */
    public float getWidth() {
        return this.maxX - this.x;
    }

    public float getHeight() {
        return this.maxY - this.y;
    }

    public float getCenterX() {
        // Corners 300,20 to 600,140 give width 300 and centre x 300 + 150 = 450.
        return this.x + this.getWidth() / 2F;
    }

    public float getCenterY() {
        // For the same corners: height 120 and centre y 20 + 60 = 80.
        return this.y + this.getHeight() / 2F;
    }

    @Override
    public String toString() {
        return "Rectangle{" + this.x + ", " + this.y + " to " + this.maxX + ", " + this.maxY + "}";
    }
}
