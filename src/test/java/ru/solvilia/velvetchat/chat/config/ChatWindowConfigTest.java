/*
 * Checks that a window position set against a 640x360 screen comes back unchanged on that screen,
 * and on an 800x400 screen is rebuilt from its horizontal and vertical anchors.
 */
package ru.solvilia.velvetchat.chat.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import ru.solvilia.velvetchat.chat.util.HorizontalAlignment;
import ru.solvilia.velvetchat.chat.util.Rectangle;
import ru.solvilia.velvetchat.chat.util.VerticalAlignment;

class ChatWindowConfigTest {

    /**
     * Turns a rectangle into a list of its two corners so that assertEquals compares positions
     * value by value.
     */
    private static List<Float> corners(Rectangle rectangle) {
        return List.of(rectangle.getX(), rectangle.getY(), rectangle.getMaxX(), rectangle.getMaxY());
    }

    /** On the screen it was set on a window comes back exactly; on another it keeps to its anchors. */
    @Test
    void aWindowKeepsItsPlaceAgainstItsAnchors() {
        Rectangle screen = new Rectangle(0, 0, 640, 360);
        Rectangle wider = new Rectangle(0, 0, 800, 400);
        Rectangle bounds = new Rectangle(421, 33, 601, 133);
        ChatWindowConfig window = new ChatWindowConfig(new AdvancedChatConfig());

        // Only the anchors and the ANCHOR_OFFSET mode matter here; setPosition then replaces the
        // 0,0,1,1 geometry.
        window.restoreGeometry(0, 0, 1, 1, HorizontalAlignment.RIGHT, VerticalAlignment.TOP,
                ChatWindowConfig.BoundsPosition.ANCHOR_OFFSET);
        window.setPosition(screen, bounds);
        assertEquals(corners(bounds), corners(window.getPosition(screen)));
        // Right and top anchors: the right edge 601 is 39 in from 640, so on 800 it becomes 761
        // and x = 761 - 180 = 581, while the top stays at 33.
        assertEquals(List.of(581F, 33F, 761F, 133F), corners(window.getPosition(wider)));

        window.restoreGeometry(0, 0, 1, 1, HorizontalAlignment.CENTER, VerticalAlignment.CENTER,
                ChatWindowConfig.BoundsPosition.ANCHOR_OFFSET);
        window.setPosition(screen, bounds);
        assertEquals(corners(bounds), corners(window.getPosition(screen)));
        // Centre anchors: the box centre (511, 83) lies +191, -97 from the screen centre (320,
        // 180); from (400, 200) that gives centre (591, 103), so x = 501 and y = 53.
        assertEquals(List.of(501F, 53F, 681F, 153F), corners(window.getPosition(wider)));
    }
}
