/*
 * Helpers that start the client inside the test JVM and reach into it: the chat component, the mod
 * core, its first window and active tab. Input helpers send clicks, drags and typed characters
 * through the chat screen and keyboard handler, so the mixins see them as real input. start must
 * run before any other helper, since they all read the client instance it creates.
 */
package ru.solvilia.velvetchat;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.main.Main;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.IngameChatTab;
import ru.solvilia.velvetchat.game.VelvetChat;

/**
 * The stand-in client with the mod, started the way a player starts the game: the loader's agent
 * applied the mixins, Main runs the entrypoints and joins a world. Tests drive it through the
 * game's own surfaces.
 */
public final class TestClient {

    /**
     * Button numbers as passed to MouseButtonInfo by mouse, click and drag.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private TestClient() {
    }

    /** Starts the client and runs its first tick, which draws its first frame. */
    public static Minecraft start(Path gameDir) {
        Minecraft minecraft = Main.launch(gameDir);
        minecraft.runTick();
        return minecraft;
    }

    public static Minecraft minecraft() {
        return Minecraft.getInstance();
    }

    public static ChatComponent chat() {
        return minecraft().gui.hud.getChat();
    }

    public static VelvetChatCore core() {
        return VelvetChat.core();
    }

    public static ChatWindow mainWindow() {
        // Index 0 is the first window in the controller's list, which the tests treat as the main
        // window.
        return core().controller().getWindows().get(0);
    }

    public static IngameChatTab activeTab(ChatWindow window) {
        // The cast throws ClassCastException when a window's active tab is not an IngameChatTab.
        return (IngameChatTab) window.getActiveTab();
    }

    /** The plain text of a tab's messages, newest first. */
    public static List<String> texts(IngameChatTab tab) {
        // Relies on getMessages being ordered newest first; newest takes index 0 for the same
        // reason.
        return tab.getMessages().stream().map(message -> message.component().plainText()).toList();
    }

    public static ChatScreen openChat() {
        minecraft().gui.openChatScreen(ChatComponent.ChatMethod.MESSAGE);
        // Reads back whatever screen is open; the cast fails if another screen replaced the chat
        // screen.
        return (ChatScreen) minecraft().gui.screen();
    }

    public static MouseButtonEvent mouse(double x, double y, int button) {
        // Modifier flags 0, so no keys are held with the button.
        return new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0));
    }

    /** A press and a release at one point; whether the press was taken. */
    public static boolean click(ChatScreen screen, double x, double y, int button) {
        boolean taken = screen.mouseClicked(mouse(x, y, button), false);
        // The release is sent even when the press was not taken, so no button stays held between
        // helper calls.
        screen.mouseReleased(mouse(x, y, button));
        return taken;
    }

    /** Types text into the open screen, a character at a time. */
    public static void type(String text) {
        // chars yields UTF-16 units, so a character outside the basic plane arrives as two
        // surrogate halves.
        text.chars().forEach(minecraft().keyboardHandler::charTyped);
    }

    /** Presses the left button at one point, drags to another and releases it there. */
    public static boolean drag(ChatScreen screen, double fromX, double fromY, double toX, double toY) {
        boolean taken = screen.mouseClicked(mouse(fromX, fromY, LEFT), false);
        // A single drag event covers the whole move, with the full distance as the delta: 10,10 to
        // 40,25 passes 30 and 15.
        screen.mouseDragged(mouse(toX, toY, LEFT), toX - fromX, toY - fromY);
        screen.mouseReleased(mouse(toX, toY, LEFT));
        return taken;
    }

    /** One client tick, returning the HUD frame it drew. */
    public static BufferedImage frame() {
        return minecraft().runTick().image();
    }

    public static AdvancedChatMessage newest(IngameChatTab tab) {
        // Throws IndexOutOfBoundsException when the tab is empty.
        return tab.getMessages().get(0);
    }
}
