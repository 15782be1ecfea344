/*
 * Holds a highlight switch and three colour channels in the 0 to 1 range. It fills them either
 * directly or by unpacking a 24-bit int, and packs them back into one int for drawing. When
 * highlighting is off, getRGBA always yields 0, whatever the stored channels hold.
 */
package ru.solvilia.velvetchat.chat.filter;

public class FilterColor {
    /**
     * Gates every packed output. When false, the stored channels are kept but getRGBA ignores
     * them.
     */
    private boolean shouldHighlightMessage;

    private float red;
    private float green;
    private float blue;

    /**
     * Create a new {@link FilterColor} instance, with the default RGB values.
     * @param shouldHighlightMessage    shouldHighlightMessage
     * @see #DEFAULT_RED
     * @see #DEFAULT_GREEN
     * @see #DEFAULT_BLUE
     */
    public FilterColor(boolean shouldHighlightMessage) {
        this(
                shouldHighlightMessage,
                DEFAULT_RED,
                DEFAULT_GREEN,
                DEFAULT_BLUE
        );
    }

    /**
     * Create a new {@link FilterColor} instance, with custom RGB values.
     *
     * @param shouldHighlightMessage    shouldHighlightMessage
     * @param red                       red
     * @param green                     green
     * @param blue                      blue
     */
    public FilterColor(boolean shouldHighlightMessage, float red, float green, float blue) {
        this.shouldHighlightMessage = shouldHighlightMessage;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public boolean shouldHighlightMessage() {
        return this.shouldHighlightMessage;
    }

    public void setShouldHighlightMessage(boolean shouldHighlightMessage) {
        this.shouldHighlightMessage = shouldHighlightMessage;
    }

    public float getRed() {
        return this.red;
    }

    public void setRed(float red) {
        this.red = validColor(red);
    }

    public float getGreen() {
        return this.green;
    }

    public void setGreen(float green) {
        this.green = validColor(green);
    }

    public float getBlue() {
        return this.blue;
    }

    public void setBlue(float blue) {
        this.blue = validColor(blue);
    }

    public void setPackedColor(Integer i) {
        if (i == null) {
            // A null colour only turns highlighting off. The previous red, green and blue stay
            // stored and come back if highlighting is switched on again.
            this.shouldHighlightMessage = false;
            return;
        }

        this.shouldHighlightMessage = true;

        int color = i;
        // Reads red from bits 16 to 23, green from bits 8 to 15 and blue from bits 0 to 7, and
        // ignores any higher byte. For example, 0x3366FF gives 51/255 = 0.2, 102/255 = 0.4 and
        // 1.0.
        this.setRed((color >> 16 & 0xFF) / 255.0F);
        this.setGreen((color >> 8 & 0xFF) / 255.0F);
        this.setBlue((color & 0xFF) / 255.0F);
    }

    /**
     * Pack red, green, blue channels into a single RGBA integer, default alpha is 1.0 (full opacity).
     * @return    RGBA as int
     */
    public int getRGBA() {
        return this.getRGBA(1.0F);
    }

    /**
     * Pack red, green, blue channels and specified alpha into a single RGBA integer.
     * @param    alpha  alpha used for return value.
     * @return   RGBA as int
     */
    public int getRGBA(float alpha) {
        // A zero result means there is no highlight, including zero alpha, so callers can't tell a
        // black, fully transparent colour apart from the off state.
        if (!this.shouldHighlightMessage) {
            return 0;
        }

        // Scales each value to 0 to 255 and truncates it. For example, red 0.2 gives (int) 51.0 =
        // 51, and alpha 1.0 gives 255.
        int a = (int) (alpha * 255.0F);
        int r = (int) (this.red * 255.0F);
        int g = (int) (this.green * 255.0F);
        int b = (int) (this.blue * 255.0F);

        // Masks each channel to one byte and puts alpha in the top byte, then red, green and blue.
        // With alpha 1.0 and the defaults, the result is 0xFF33CCF1.
        return (a & 0xFF) << 24
                | (r & 0xFF) << 16
                | (g & 0xFF) << 8
                | b & 0xFF;
    }

    private static float validColor(float value) {
        // Clamps the value into 0 to 1, so setRed(1.5) stores 1.0 and setRed(-2) stores 0.0.
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    @Override
    public String toString() {
        return "FilterColor{" +
                (this.shouldHighlightMessage ? String.format("%.2f/%.2f/%.2f", this.red, this.green, this.blue) : "off")
                + "}";
    }

    public static final float DEFAULT_RED = 0.2F;
    public static final float DEFAULT_GREEN = 0.8F;
    public static final float DEFAULT_BLUE = 0.95F;
}
