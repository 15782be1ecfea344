/*
 * Holds a window's tab configs, its anchor-relative bounds, its focus and its visibility mode.
 * getPosition and setPosition convert between the anchor-relative numbers and absolute screen
 * rectangles, and each undoes the other on the same screen. checkForFocusedTab is what makes a
 * window valid: it guarantees at least one tab and a focus index naming one of them. The
 * chat-setting constructor runs it, but the varargs one does not.
 */
package ru.solvilia.velvetchat.chat.config;

import java.util.ArrayList;
import java.util.List;

import ru.solvilia.velvetchat.chat.util.HorizontalAlignment;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.Translations;
import ru.solvilia.velvetchat.chat.util.VerticalAlignment;

/**
 * One window's saved state: its tabs, its geometry, which tab has the focus and when it is shown.
 *
 * <p>The geometry is kept against the window's anchors: x and y are the distances of the window
 * from the anchored screen edges (from the screen's centre for CENTER), so a window anchored to the
 * bottom stays above the chat input whatever the screen's size.
 */
public class ChatWindowConfig {

    /**
     * By default a window sits at the bottom left like the vanilla chat, with room around it to be
     * moved and resized: 20 from the left and 24 above the input line, which takes the bottom 26.
     */
    private static final float DEFAULT_X = 20F;
    private static final float DEFAULT_Y = 50F;
    private static final float DEFAULT_WIDTH = 320F;
    private static final float DEFAULT_HEIGHT = 140F;

    private final List<RootChatTabConfig> tabs;
    private float x = DEFAULT_X;
    private float y = DEFAULT_Y;
    private float width = DEFAULT_WIDTH;
    private float height = DEFAULT_HEIGHT;
    private HorizontalAlignment horizontalAnchor = HorizontalAlignment.LEFT;
    private VerticalAlignment verticalAnchor = VerticalAlignment.BOTTOM;
    private BoundsPosition boundsPosition = BoundsPosition.ANCHOR_OFFSET;
    /**
     * The {@link RootChatTabConfig#index()} of the focused tab.
     */
    private int focusedTabIndex;
    private Visibility visibility = Visibility.VANILLA;

    /** A default window holding one main tab. */
    public ChatWindowConfig(AdvancedChatConfig chatSetting) {
        // An empty array starts the window with no tabs, so checkForFocusedTab then adds the
        // SERVER tab at index 0 and focuses it.
        this(new RootChatTabConfig[0]);
        this.checkForFocusedTab(chatSetting);
    }

    public ChatWindowConfig(RootChatTabConfig... tabs) {
        // The tabs are copied into an ArrayList because List.of is immutable and tabs are added
        // and removed later. List.of also throws on a null element.
        this.tabs = new ArrayList<>(List.of(tabs));
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public HorizontalAlignment getHorizontalAnchor() {
        return this.horizontalAnchor;
    }

    public VerticalAlignment getVerticalAnchor() {
        return this.verticalAnchor;
    }

    public BoundsPosition getBoundsPosition() {
        return this.boundsPosition;
    }

    /**
     * Sets every geometry field at once without checks, as when restoring a saved window. Nothing
     * is clamped to a screen.
     */
    public void restoreGeometry(float x, float y, float width, float height, HorizontalAlignment horizontalAnchor,
                                VerticalAlignment verticalAnchor, BoundsPosition boundsPosition) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.horizontalAnchor = horizontalAnchor;
        this.verticalAnchor = verticalAnchor;
        this.boundsPosition = boundsPosition;
    }

    /** The window's bounds on a screen, in the screen's coordinates. */
    public Rectangle getPosition(Rectangle screen) {
        // On an 800 by 600 screen at the origin with the defaults, LEFT gives left 20 and BOTTOM
        // gives top 600 - 50 - 140 = 410, so the window spans 20 to 340 across and 410 to 550
        // down. For CENTER, x is the offset of the window's centre from the screen's centre, hence
        // the half width subtracted.
        float left = switch (this.horizontalAnchor) {
            case LEFT -> screen.getX() + this.x;
            case CENTER -> screen.getCenterX() + this.x - this.width / 2F;
            case RIGHT -> screen.getMaxX() - this.x - this.width;
        };
        float top = switch (this.verticalAnchor) {
            case TOP -> screen.getY() + this.y;
            case CENTER -> screen.getCenterY() + this.y - this.height / 2F;
            case BOTTOM -> screen.getMaxY() - this.y - this.height;
        };
        return new Rectangle(left, top, left + this.width, top + this.height);
    }

    /** Stores bounds against the anchors, so getPosition on the same screen gives them back. */
    public void setPosition(Rectangle screen, Rectangle bounds) {
        // Size is taken first, and the offsets then come from the edges matching the anchors. For
        // RIGHT, bounds ending at 780 on an 800-wide screen give x 20, which getPosition turns
        // back into 800 - 20 - width.
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
        this.x = switch (this.horizontalAnchor) {
            case LEFT -> bounds.getX() - screen.getX();
            case CENTER -> bounds.getCenterX() - screen.getCenterX();
            case RIGHT -> screen.getMaxX() - bounds.getMaxX();
        };
        this.y = switch (this.verticalAnchor) {
            case TOP -> bounds.getY() - screen.getY();
            case CENTER -> bounds.getCenterY() - screen.getCenterY();
            case BOTTOM -> screen.getMaxY() - bounds.getMaxY();
        };
    }

    public int getFocusedTabIndex() {
        return this.focusedTabIndex;
    }

    public void setFocusedTab(int index) {
        this.focusedTabIndex = index;
    }

    /**
     * Gives a window without tabs its main tab, and moves a focus that names none of the tabs to
     * the first one.
     */
    public void checkForFocusedTab(AdvancedChatConfig chatSetting) {
        // A window left without tabs gets a fresh SERVER tab at index 0 with a blank name, which
        // ChatTab shows under the main tab label.
        if (this.tabs.isEmpty()) {
            this.tabs.add(new RootChatTabConfig(0, RootChatTabConfig.Type.SERVER, new GeneralChatTabConfig(chatSetting, "")));
        }
        // This runs after the tab check, so the list is never empty when get(0) runs. For example,
        // with tabs indexed 1 and 3 and focus 0, the focus moves to 1.
        if (this.tabs.stream().noneMatch(tab -> tab.index().get() == this.focusedTabIndex)) {
            this.focusedTabIndex = this.tabs.get(0).index().get();
        }
    }

    public Visibility getVisibility() {
        return this.visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    /** A live list, in tab bar order. */
    public List<RootChatTabConfig> getTabs() {
        return this.tabs;
    }

    /** How x and y are measured: every window measures them from its anchored screen edges. */
    public enum BoundsPosition {
        ANCHOR_OFFSET
    }

    /** When the window is drawn, and whether its lines fade while the chat is closed. */
    public enum Visibility {
        /** Always drawn; with the chat closed a line fades out ten seconds after it arrived. */
        VANILLA("velvetchat.visibility.vanilla", "Fade out"),
        /** Always drawn, every line at full alpha. */
        ALWAYS("velvetchat.visibility.always", "Always"),
        /** Drawn only while the chat is open. */
        FOCUS_ONLY("velvetchat.visibility.focus_only", "With chat open");

        /**
         * The translation key and the English fallback label passed to Translations.get.
         */
        private final String key;
        private final String english;

        Visibility(String key, String english) {
            this.key = key;
            this.english = english;
        }

        public boolean drawnWhile(boolean chatOpen) {
            // FOCUS_ONLY is the only mode hidden while the chat is closed; the other two are drawn
            // either way.
            return this != FOCUS_ONLY || chatOpen;
        }

        /** Whether every line is drawn at full alpha, without the closed-chat fade. */
        public boolean showsEveryMessage(boolean chatOpen) {
            // Only VANILLA with the chat closed returns false; with the chat open every mode shows
            // every line.
            return this != VANILLA || chatOpen;
        }

        public String label() {
            return Translations.get(this.key, this.english);
        }

        /** The mode after this one, back to the first after the last. */
        public Visibility next() {
            // Wraps by modulo: FOCUS_ONLY at ordinal 2 gives (2 + 1) % 3 = 0, which is VANILLA.
            // Reordering the constants changes the cycle.
            return values()[(this.ordinal() + 1) % values().length];
        }
    }
}
