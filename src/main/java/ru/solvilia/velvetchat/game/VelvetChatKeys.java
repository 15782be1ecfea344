/*
 * Registers one key mapping that opens the chat settings and polls it at the end of every client
 * tick. settingsKey is assigned before the tick callback is registered, so the callback always
 * sees the mapping. Each queued press calls openSettings, which opens tab settings for the first
 * chat window's active tab and then opens the chat screen if no screen is showing. Before the chat
 * core exists, a press does nothing.
 */
package ru.solvilia.velvetchat.game;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

import org.lwjgl.glfw.GLFW;

import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;

/**
 * The mod's only keybind: {@code M} by default, in the {@code Misc} category,
 * opening VelvetChat's settings directly.
 */
public final class VelvetChatKeys {

    public static final String SETTINGS_TRANSLATION_KEY = "key.velvetchat.settings";

    private static KeyMapping settingsKey;

    private VelvetChatKeys() {
    }

    public static void register() {
        settingsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                SETTINGS_TRANSLATION_KEY,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_M,
                KeyMapping.Category.MISC));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every press queued since the last tick, so several quick presses
            // each call openSettings.
            while (settingsKey.consumeClick()) {
                openSettings(client);
            }
        });
    }

    public static void openSettings(Minecraft minecraft) {
        VelvetChatCore core = VelvetChat.core();
        if (core == null) {
            return;
        }
        // Because of the break, only the first window is used; with no windows, only the screen
        // check below runs.
        for (ChatWindow window : core.controller().getWindows()) {
            ChatWindowSettings.openTabSettings(window, window.getActiveTab());
            break;
        }
        // Opens the chat screen when no screen is shown yet.
        if (minecraft.gui.screen() == null) {
            minecraft.gui.openChatScreen(ChatComponent.ChatMethod.MESSAGE);
        }
    }
}
