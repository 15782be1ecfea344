/*
 * Animates a float towards a target over a fixed duration. It is evaluated lazily from
 * caller-supplied timestamps in milliseconds rather than ticked. valueAt eases between from and
 * target by elapsed time. target restarts the animation from the value at that moment. set jumps
 * straight to a value with no animation.
 */
package ru.solvilia.velvetchat.chat.util;

import java.util.function.UnaryOperator;

/**
 * A value that smoothly transitions from one value to another over time,
 * shaped by an easing function such as those in {@link Easings}.
 */
public final class AnimatedFloat {

    private final long durationMillis;
    private final UnaryOperator<Float> easing;
    private float from;
    private float target;
    private long startedAt;

    /** Cubic ease-out interpolation. */
    public AnimatedFloat(float initial, long durationMillis) {
        this(initial, durationMillis, Easings::outCubic);
    }

    public AnimatedFloat(float initial, long durationMillis, UnaryOperator<Float> easing) {
        // Forces a duration of at least 1 ms, so the division that computes progress never divides
        // by zero.
        this.durationMillis = Math.max(1L, durationMillis);
        this.easing = easing;
        this.from = initial;
        this.target = initial;
        // Long.MIN_VALUE marks that no animation has started, so valueAt returns the target at
        // once.
        this.startedAt = Long.MIN_VALUE;
    }

    /**
     * Evaluate the value at the given time, eased from the starting point towards the target.
     */
    public float valueAt(long now) {
        if (this.startedAt == Long.MIN_VALUE || this.from == this.target) {
            return this.target;
        }
        long elapsed = now - this.startedAt;
        if (elapsed >= this.durationMillis) {
            // When the animation is finished, from is set equal to target, so later calls take the
            // short path above.
            this.from = this.target;
            return this.target;
        }
        if (elapsed <= 0L) {
            // A timestamp at or before the start, for example from a clock that went backwards,
            // holds the starting value.
            return this.from;
        }
        // For example, a 200 ms duration at 50 ms elapsed gives t = 0.25. The default outCubic
        // turns that into 1 - 0.75³ ≈ 0.578 of the way from start to target.
        float t = (float) elapsed / this.durationMillis;
        float eased = this.easing.apply(t);
        return this.from + (this.target - this.from) * eased;
    }

    /**
     * Steer the animation towards a new target. Starts from the current interpolated value,
     * and toggling targets over and over will never cause a jump.
     */
    public void target(float newTarget, long now) {
        if (newTarget == this.target) {
            return;
        }
        // Samples the current position before moving startedAt. Changing target halfway through
        // therefore continues from the visible value instead of jumping back.
        this.from = this.valueAt(now);
        this.target = newTarget;
        this.startedAt = now;
    }

    public void set(float value) {
        this.from = value;
        this.target = value;
        this.startedAt = Long.MIN_VALUE;
    }

    public float target() {
        return this.target;
    }

    public boolean isMoving(long now) {
        return this.valueAt(now) != this.target;
    }

}
