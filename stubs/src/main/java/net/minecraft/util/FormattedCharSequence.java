// Plain stand-in for Minecraft's FormattedCharSequence: replays styled code points into a sink.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Returns false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);
}
