package ru.solvilia.velvetchat.game;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import ru.solvilia.velvetchat.chat.util.Rectangle;

/** Draws a bundled {@link Icons} texture as a square glyph centred in a rectangle. */
public final class IconPainter {

    /** The largest drawn edge length of an icon. */
    public static final int SIZE = 12;

    private IconPainter() {
    }

    /** Draws {@code icon} at full alpha. */
    public static void draw(final GuiGraphicsExtractor extractor, final Identifier icon,
                            final Rectangle area, final int color) {
        draw(extractor, icon, area, color, 1F);
    }

    /** Draws {@code icon} at {@code alpha}. */
    public static void draw(final GuiGraphicsExtractor extractor, final Identifier icon,
                            final Rectangle area, final int color, final float alpha) {
        if (alpha <= 0F) {
            return;
        }
        // The whole 128x128 texture is scaled down to a square that fits the area, at most SIZE.
        final int size = Math.min(SIZE, (int) Math.min(area.getWidth(), area.getHeight()));
        if (size <= 0) {
            return;
        }
        final int left = Math.round(area.getX() + (area.getWidth() - size) / 2F);
        final int top = Math.round(area.getY() + (area.getHeight() - size) / 2F);
        extractor.blit(RenderPipelines.GUI_TEXTURED, icon,
                left, top, 0F, 0F, size, size, 128, 128,
                128, 128, alpha >= 1F ? color : withAlpha(color, alpha));
    }

    /** Scales an ARGB colour's alpha, leaving the colours untouched. */
    public static int withAlpha(final int color, final float alpha) {
        final int base = color >>> 24;
        // Negative alpha is clamped to 0, and the result is capped at 255. Example: 0x80 at alpha
        // 0.5 becomes 0x40.
        final int scaled = Math.max(0, Math.min(255, Math.round(base * Math.max(0F, alpha))));
        return (color & 0xFFFFFF) | (scaled << 24);
    }
}
