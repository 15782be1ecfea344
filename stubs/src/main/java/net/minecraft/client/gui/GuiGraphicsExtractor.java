// Plain stand-in for Minecraft's GuiGraphicsExtractor: draws into an ARGB BufferedImage in software,
// text as one plain box per glyph (no fonts needed).
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();

    private final BufferedImage image;

    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() {
        return image;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        int left = Math.max(0, Math.min(x1, x2));
        int right = Math.min(image.getWidth(), Math.max(x1, x2));
        int top = Math.max(0, Math.min(y1, y2));
        int bottom = Math.min(image.getHeight(), Math.max(y1, y2));
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                blend(x, y, argb);
            }
        }
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        text(font, plain(text), x, y, argb, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        if ((argb >>> 24) < 4) {
            return;
        }
        if (shadow) {
            drawGlyphs(font, text, x + 1, y + 1, argb, true);
        }
        drawGlyphs(font, text, x, y, argb, false);
    }

    /**
     * The pipeline argument is ignored: every texel is multiplied by argb and blended source-over,
     * whatever blending the pipeline would pick in Minecraft.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int argb) {
        Optional<BufferedImage> loaded = TEXTURES.computeIfAbsent(texture, GuiGraphicsExtractor::load);
        // A texture that is not on the class path, or that ImageIO cannot read, draws nothing
        // here. Minecraft draws its missing-texture pattern instead.
        if (loaded.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        BufferedImage source = loaded.get();
        double scaleX = (double) source.getWidth() / textureWidth;
        double scaleY = (double) source.getHeight() / textureHeight;
        for (int dy = Math.max(0, -y); dy < height && y + dy < image.getHeight(); dy++) {
            double texV = v + (dy + 0.5) * vHeight / height;
            int sy = clamp((int) Math.floor(texV * scaleY), source.getHeight());
            for (int dx = Math.max(0, -x); dx < width && x + dx < image.getWidth(); dx++) {
                double texU = u + (dx + 0.5) * uWidth / width;
                int sx = clamp((int) Math.floor(texU * scaleX), source.getWidth());
                blend(x + dx, y + dy, multiply(source.getRGB(sx, sy), argb));
            }
        }
    }

    private void drawGlyphs(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        int[] penX = {x};
        text.accept((position, style, codepoint) -> {
            if (!Character.isWhitespace(codepoint)) {
                int color = glyphColor(style, argb);
                fill(penX[0], y + 1, penX[0] + 5, y + 8, shadow ? shadowColor(color) : color);
            }
            penX[0] += font.width(Character.toString(codepoint));
            return true;
        });
    }

    private static int glyphColor(Style style, int argb) {
        Integer rgb = style.getColor();
        return rgb == null ? argb : (argb & 0xFF000000) | rgb;
    }

    private static int shadowColor(int argb) {
        int r = (int) (((argb >> 16) & 0xFF) * 0.25);
        int g = (int) (((argb >> 8) & 0xFF) * 0.25);
        int b = (int) ((argb & 0xFF) * 0.25);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static FormattedCharSequence plain(String text) {
        int[] codepoints = text.codePoints().toArray();
        return sink -> {
            for (int i = 0; i < codepoints.length; i++) {
                if (!sink.accept(i, Style.EMPTY, codepoints[i])) {
                    return false;
                }
            }
            return true;
        };
    }

    /** Source-over blending of a non-premultiplied colour onto one pixel. */
    private void blend(int x, int y, int argb) {
        double srcA = (argb >>> 24) / 255.0;
        if (srcA <= 0) {
            return;
        }
        int dst = image.getRGB(x, y);
        double dstA = (dst >>> 24) / 255.0;
        double outA = srcA + dstA * (1 - srcA);
        int r = mix(argb >> 16, dst >> 16, srcA, dstA, outA);
        int g = mix(argb >> 8, dst >> 8, srcA, dstA, outA);
        int b = mix(argb, dst, srcA, dstA, outA);
        image.setRGB(x, y, ((int) Math.round(outA * 255) << 24) | (r << 16) | (g << 8) | b);
    }

    private static int mix(int src, int dst, double srcA, double dstA, double outA) {
        double value = ((src & 0xFF) * srcA + (dst & 0xFF) * dstA * (1 - srcA)) / outA;
        return (int) Math.round(value);
    }

    /** Each channel of the texel multiplied by the tint's. */
    private static int multiply(int texel, int tint) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int channel = ((texel >>> shift) & 0xFF) * ((tint >>> shift) & 0xFF) / 255;
            color |= channel << shift;
        }
        return color;
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(size - 1, value));
    }

    private static Optional<BufferedImage> load(Identifier texture) {
        String resource = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(resource)) {
            return in == null ? Optional.empty() : Optional.ofNullable(ImageIO.read(in));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read texture " + texture, e);
        }
    }
}
