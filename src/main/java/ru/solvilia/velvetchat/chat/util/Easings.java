/*
 * Easing curves used by AnimatedFloat and other code. Each clamps its input first, so any t below
 * 0 behaves as 0 and any t above 1 behaves as 1.
 */
package ru.solvilia.velvetchat.chat.util;

/**
 * A small set of easing functions. All of them take a progress value, clamped to
 * the {@code [0..1]} range, and return an interpolation factor; {@link #outBack}
 * may briefly overshoot {@code 1}.
 */
public final class Easings {

    private Easings() {}

    public static float linear(float t) {
        return clamp(t);
    }

    public static float outCubic(float t) {
        t = clamp(t);
        float f = 1F - t;
        // Starts fast and slows down. At t = 0.5, f = 0.5, so the result is 1 - 0.125 = 0.875.
        return 1F - f * f * f;
    }

    public static float inOutCubic(float t) {
        t = clamp(t);
        if (t < 0.5F) {
            // The two halves meet at t = 0.5. This branch gives 4 × 0.125 = 0.5 there, and the
            // other gives 1 - 1/2 = 0.5.
            return 4F * t * t * t;
        }
        float f = -2F * t + 2F;
        return 1F - f * f * f / 2F;
    }

    public static float inQuad(float t) {
        t = clamp(t);
        return t * t;
    }

    public static float outBack(float t) {
        t = clamp(t);
        final float c1 = 1.70158F;
        final float c3 = c1 + 1F;
        float shifted = t - 1F;
        // Returns 0 at t = 0, since 1 - c3 + c1 = 0, and exactly 1 at t = 1. The cubic and square
        // terms make the result rise above 1 just before the end.
        return 1F + c3 * shifted * shifted * shifted + c1 * shifted * shifted;
    }

    private static float clamp(float t) {
        return Math.max(0F, Math.min(1F, t));
    }

}
