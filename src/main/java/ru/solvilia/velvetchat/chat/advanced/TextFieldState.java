/*
 * Holds the text and caret of a single-line field with a length cap, and picks the slice to draw
 * for a given pixel width. The editing methods keep the caret between 0 and the text length, and
 * visible scrolls so the caret stays in view.
 */
package ru.solvilia.velvetchat.chat.advanced;

import java.util.function.ToIntFunction;

public final class TextFieldState {
    private final StringBuilder text;
    private final int maxLength;

    private int caret;

    /**
     * A maxLength below 1 is raised to 1, null starts the field empty, longer input is cut to fit,
     * and the caret starts at the end.
     */
    public TextFieldState(String initial, int maxLength) {
        this.maxLength = Math.max(1, maxLength);
        String start = initial == null ? "" : initial;
        if (start.length() > this.maxLength) {
            start = start.substring(0, this.maxLength);
        }
        this.text = new StringBuilder(start);
        this.caret = this.text.length();
    }

    public String text() {
        return this.text.toString();
    }

    public int length() {
        return this.text.length();
    }

    public int caret() {
        return this.caret;
    }

    public void caret(int position) {
        this.caret = Math.max(0, Math.min(position, this.text.length()));
    }

    public void insert(String inserted) {
        if (inserted == null || inserted.isEmpty()) {
            return;
        }
        int room = this.maxLength - this.text.length();
        if (room <= 0) {
            return;
        }
        // Only as many characters as fit under maxLength go in, and the rest are dropped silently.
        String fitting = inserted.length() > room ? inserted.substring(0, room) : inserted;
        this.caret(this.caret);
        this.text.insert(this.caret, fitting);
        this.caret += fitting.length();
    }

    public boolean backspace() {
        if (this.caret <= 0) {
            return false;
        }
        this.text.deleteCharAt(this.caret - 1);
        this.caret--;
        return true;
    }

    public boolean delete() {
        if (this.caret >= this.text.length()) {
            return false;
        }
        // The caret stays put because the following text shifts left into its position.
        this.text.deleteCharAt(this.caret);
        return true;
    }

    public void left() {
        this.caret(this.caret - 1);
    }

    public void right() {
        this.caret(this.caret + 1);
    }

    public void home() {
        this.caret = 0;
    }

    public void end() {
        this.caret = this.text.length();
    }

    public void clear() {
        this.text.setLength(0);
        this.caret = 0;
    }

    /**
     * Moves start right until the text from start to the caret fits, then trims the end until the
     * slice fits; at 6 pixels per character, width 30 and the caret after ten characters, start
     * becomes 5, end stays 10 and caretOffset is 30.
     */
    public Visible visible(int width, ToIntFunction<String> measure) {
        if (width <= 0 || this.text.isEmpty()) {
            return new Visible("", 0, 0);
        }

        String whole = this.text.toString();
        int start = 0;
        while (start < this.caret && measure.applyAsInt(whole.substring(start, this.caret)) > width) {
            start++;
        }

        int end = whole.length();
        while (end > start && measure.applyAsInt(whole.substring(start, end)) > width) {
            end--;
        }

        return new Visible(whole.substring(start, end), start,
                measure.applyAsInt(whole.substring(start, Math.min(this.caret, end))));
    }

    public record Visible(String text, int start, int caretOffset) {
    }
}
