package ru.solvilia.velvetchat.game;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

import ru.solvilia.velvetchat.chat.advanced.CursorShape;

/**
 * Applies {@link CursorShape}s to the real OS cursor through GLFW.
 */
public final class MouseCursors {

    /**
     * One handle per shape, created on first use and reused. A failed creation stores 0, so that
     * shape is not retried.
     */
    private static final Map<CursorShape, Long> CURSORS = new EnumMap<>(CursorShape.class);
    private static CursorShape current = CursorShape.ARROW;
    /**
     * Set after the first failure; from then on apply() does nothing.
     */
    private static boolean unavailable;

    private MouseCursors() {
    }

    /** Shows the requested shape; the arrow restores the default cursor. */
    public static void apply(CursorShape shape) {
        // Skipping the current shape avoids a GLFW call on every frame.
        if (unavailable || shape == current) {
            return;
        }
        try {
            long window = Minecraft.getInstance().getWindow().handle();
            if (window == 0L) {
                return; // no window yet - try again next frame
            }
            // Passing a null cursor restores the arrow; a shape we could not load
            // is not applied at all rather than replaced with something wrong.
            long cursor = shape == CursorShape.ARROW ? 0L : cursorFor(shape);
            if (cursor == 0L && shape != CursorShape.ARROW) {
                return; // the cursor could not be created - keep the current one
            }
            GLFW.glfwSetCursor(window, cursor);
            // Only updated after the cursor was set, so a skipped shape is tried again on the next
            // call.
            current = shape;
        } catch (Exception | LinkageError ignored) {
            unavailable = true;
        }
    }

    /** Restores the default arrow. */
    public static void reset() {
        apply(CursorShape.ARROW);
    }

    private static long cursorFor(CursorShape shape) {
        return CURSORS.computeIfAbsent(shape, key -> GLFW.glfwCreateStandardCursor(glfwShape(key)));
    }

    private static int glfwShape(CursorShape shape) {
        return switch (shape) {
            case TEXT -> GLFW.GLFW_IBEAM_CURSOR;
            case HAND -> GLFW.GLFW_HAND_CURSOR;
            case RESIZE_HORIZONTAL -> GLFW.GLFW_HRESIZE_CURSOR;
            case RESIZE_VERTICAL -> GLFW.GLFW_VRESIZE_CURSOR;
            case ARROW -> GLFW.GLFW_ARROW_CURSOR;
        };
    }
}
