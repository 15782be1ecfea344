package ru.solvilia.velvetchat.chat.advanced;

import ru.solvilia.velvetchat.chat.util.Rectangle;

/**
 * Геометрия интерактивного редактора цветов (ARGB).
 *
 * <p>Четыре полосы-ползунка (A/R/G/B), под ними — широкая полоса предпросмотра текущего
 * цвета. Здесь же хит-тест и расчёт «пиксель → значение 0..255».
 */
public final class ColorPickerLayout {

    /** Высота полосы-ползунка канала. */
    public static final int BAR_HEIGHT = 9;
    /** Зазор между полосами каналов. */
    public static final int BAR_GAP = 2;
    /** Левый отступ полосы под однобуквенную метку канала. */
    public static final int LABEL_WIDTH = 8;
    /** Высота полосы предпросмотра цвета. */
    public static final int PREVIEW_HEIGHT = 12;

    private ColorPickerLayout() {
    }

    /** Полная высота блока редактора в пикселях. */
    public static int height() {
        // With four channels this is 4 * (9 + 2) + 12 = 56 px; adding a Channel constant grows it
        // by 11 px.
        return Channel.values().length * (BAR_HEIGHT + BAR_GAP) + PREVIEW_HEIGHT;
    }

    /** Полоса-ползунок канала {@code channel} внутри {@code area}. */
    public static Rectangle barOf(Rectangle area, Channel channel) {
        int index = channel.ordinal();
        // Bars stack in enum declaration order, 11 px apart, so BLUE (ordinal 3) starts 33 px
        // below the area top.
        float top = area.getY() + index * (BAR_HEIGHT + BAR_GAP);
        return new Rectangle(area.getX() + LABEL_WIDTH, top, area.getMaxX(), top + BAR_HEIGHT);
    }

    /** Полоса предпросмотра цвета под полосами каналов. */
    public static Rectangle previewOf(Rectangle area) {
        float top = area.getY() + Channel.values().length * (BAR_HEIGHT + BAR_GAP);
        return new Rectangle(area.getX(), top, area.getMaxX(), top + PREVIEW_HEIGHT);
    }

    /** X-смещение ползунка для значения {@code value} (0..255) внутри полосы {@code bar}. */
    public static float handleOffset(Rectangle bar, int value) {
        // Out-of-range values are clamped, so the handle never leaves the bar; on a 100 px bar,
        // 128 gives about 50.2 px.
        return bar.getWidth() * Math.max(0, Math.min(255, value)) / 255f;
    }

    /** Канал, чью полосу (вместе с меткой) пересекает точка {@code (x, y)} в пределах {@code area}, либо {@code null}. */
    public static Channel channelAt(Rectangle area, double x, double y) {
        for (Channel channel : Channel.values()) {
            Rectangle bar = barOf(area, channel);
            // The left bound is the area's x, not the bar's, so a click on the label column also
            // selects the channel.
            if (y >= bar.getY() && y < bar.getMaxY() && x >= area.getX() && x < bar.getMaxX()) {
                return channel;
            }
        }
        return null;
    }

    /** Значение канала (0..255) под позицией указателя {@code x} на полосе {@code bar}. */
    public static int valueAt(Rectangle bar, double x) {
        // Guards the division below; an empty or inverted bar reads as 0.
        if (bar.getWidth() <= 0) {
            return 0;
        }
        double ratio = (x - bar.getX()) / bar.getWidth();
        // Points left or right of the bar clamp to 0 or 255; the exact middle gives round(127.5) =
        // 128.
        return (int) Math.round(Math.max(0d, Math.min(1d, ratio)) * 255);
    }

    /** Один из четырёх редактируемых компонентов ARGB. */
    public enum Channel {
        ALPHA(24), RED(16), GREEN(8), BLUE(0);

        private final int shift;

        Channel(int shift) {
            this.shift = shift;
        }

        /** Значение этого канала (0..255) в {@code argb}. */
        public int of(int argb) {
            // The shift is arithmetic, so ALPHA can pull in sign bits; the 0xFF mask removes them.
            return (argb >> shift) & 0xFF;
        }

        /** {@code argb} с заменённым значением этого канала (зажатым в 0..255). */
        public int applyTo(int argb, int value) {
            int clamped = Math.max(0, Math.min(255, value));
            // Clears only this channel's 8 bits and leaves the other three untouched.
            return (argb & ~(0xFF << shift)) | (clamped << shift);
        }

        /** Однобуквенная метка канала для отрисовки. */
        public String label() {
            return name().substring(0, 1);
        }
    }
}
