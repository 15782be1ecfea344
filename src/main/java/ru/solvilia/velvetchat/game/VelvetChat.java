package ru.solvilia.velvetchat.game;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.solvilia.velvetchat.chat.AdvancedChatMessage;
import ru.solvilia.velvetchat.chat.ChatMessage;
import ru.solvilia.velvetchat.chat.ChatVisibility;
import ru.solvilia.velvetchat.chat.VelvetChatCore;
import ru.solvilia.velvetchat.chat.advanced.ChatConfigAccessor;
import ru.solvilia.velvetchat.chat.advanced.ChatWindow;
import ru.solvilia.velvetchat.chat.advanced.IngameChatTab;
import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;
import ru.solvilia.velvetchat.chat.config.ChatTab;
import ru.solvilia.velvetchat.chat.util.Translations;

/**
 * The client-side entry point for the chat core: it boots
 * {@link VelvetChatCore} and wires message arrival to the feature tree.
 */
public final class VelvetChat {

    private static final Logger LOGGER = LoggerFactory.getLogger("VelvetChat");

    private static VelvetChatCore core;

    private static ChatConfigStorage storage;
    /**
     * Updated for every received message and nulled when routing fails, so it never points at an
     * older message.
     */
    private static ChatMessage lastRoutedMessage;

    private VelvetChat() {
    }

    public static void initialize() {
        initialize(ChatConfigStorage.inConfigDirectory());
    }

    /**
     * Must run before any other method here does useful work; until then they return early or
     * return their input.
     */
    public static void initialize(ChatConfigStorage chatConfigStorage) {
        storage = chatConfigStorage;
        Translations.resolver(MinecraftTranslations::get);
        AdvancedChatConfig chatSetting = new AdvancedChatConfig();
        ChatConfigAccessor configAccessor = new ChatConfigAccessor();
        storage.load(chatSetting, configAccessor);

        core = new VelvetChatCore(
                chatSetting,
                configAccessor,
                MinecraftDuplicateCounterFactory.INSTANCE,
                MinecraftFilterSound::play);
        // The save handler is installed only after loading, so it is not in place while
        // storage.load fills the config.
        configAccessor.setSaveHandler(() -> storage.save(chatSetting, configAccessor));

        LOGGER.info("Chat core initialised with {} window(s) from {}", core.controller().getWindows().size(), storage.file());
    }

    public static void showClientMessage(String message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.gui != null) {
            minecraft.gui.hud.setOverlayMessage(Component.literal(message), false);
        }
    }

    /**
     * Persists the chat window/tab/appearance configuration. A null
     * core/storage (pre-initialization) is a harmless no-op.
     */
    public static void saveConfig() {
        // A local copy, so the null check and the use see the same instance.
        VelvetChatCore chatCore = core;
        if (chatCore == null || storage == null) {
            return;
        }
        storage.save(chatCore.chatSetting(), chatCore.configAccessor());
    }

    public static VelvetChatCore core() {
        return core;
    }

    /**
     * Routes an incoming message through the feature tree, then returns the
     * component the chat presentation should actually display - so a modifier
     * can change what is rendered, not only the plain-text copy. Returns the
     * original component when the core is not ready or routing fails.
     */
    public static Component handleReceivedMessage(Component component, GuiMessageSource source) {
        VelvetChatCore chatCore = core;
        if (chatCore == null) {
            return component;
        }
        try {
            ChatMessage message = new ChatMessage(new MinecraftChatComponent(component))
                    .visibility(visibilityOf(source));
            // Added to history before routing, so it stays in history even if receive throws.
            chatCore.chatHistory().addMessage(message);
            chatCore.receive(message);
            lastRoutedMessage = message;
            // Returns the component the active tab holds for this message, which a modifier may
            // have replaced.
            return displayComponentOf(message, component);
        } catch (Exception exception) {
            LOGGER.error("Failed to route a chat message", exception);
            // Cleared so callers do not pair this message with the previous one.
            lastRoutedMessage = null;
            return component;
        }
    }

    /** The message most recently routed, or {@code null} if routing it failed. */
    public static ChatMessage lastRoutedMessage() {
        return lastRoutedMessage;
    }

    /**
     * The first window's active tab that is an in-game tab, or {@code null}
     * while no game chat tab is active.
     */
    public static IngameChatTab activeTab() {
        VelvetChatCore chatCore = core;
        if (chatCore == null) {
            return null;
        }
        // Windows are checked in controller order; the first one with an in-game active tab wins.
        for (ChatWindow window : chatCore.controller().getWindows()) {
            if (window.getActiveTab() instanceof IngameChatTab tab) {
                return tab;
            }
        }
        return null;
    }

    private static Component displayComponentOf(ChatMessage message, Component fallback) {
        IngameChatTab activeTab = activeTab();
        if (activeTab == null) {
            return fallback;
        }
        for (AdvancedChatMessage tabMessage : activeTab.getMessages()) {
            // Compared by identity: the tab entry must wrap this exact ChatMessage. Non-Minecraft
            // components fall back.
            if (tabMessage.chatMessage() == message
                    && tabMessage.component() instanceof MinecraftChatComponent minecraft) {
                return minecraft.component();
            }
        }
        return fallback;
    }

    public static void handleChatClear() {
        VelvetChatCore chatCore = core;
        if (chatCore == null) {
            return;
        }
        try {
            // A forced clear (F3+D) empties the history outright; otherwise the history applies
            // its own clear rule.
            boolean force = isForcedClear();
            chatCore.defaultController().handleChatClear(force);
            if (force) {
                chatCore.chatHistory().getMessages().clear();
            } else {
                chatCore.chatHistory().handleChatClear();
            }
        } catch (Exception exception) {
            LOGGER.error("Failed to handle a chat clear", exception);
        }
    }

    private static boolean isForcedClear() {
        Minecraft minecraft = Minecraft.getInstance();
        // Keys count only while the mouse is grabbed.
        if (minecraft == null || !minecraft.mouseHandler.isMouseGrabbed()) {
            return false;
        }
        return InputConstants.isKeyDown(minecraft.getWindow(), GLFW.GLFW_KEY_F3)
                && InputConstants.isKeyDown(minecraft.getWindow(), GLFW.GLFW_KEY_D);
    }

    /**
     * Makes {@code tab} the active tab of whichever window currently lists it,
     * closing that window's settings when the tab changes. Resets the tab's
     * unread count and the window's scroll. No-op if no window owns the tab.
     */
    public static void switchToTab(ChatTab tab) {
        VelvetChatCore chatCore = core;
        if (chatCore == null) {
            return;
        }
        for (ChatWindow window : chatCore.controller().getWindows()) {
            if (window.getTabs().contains(tab)) {
                // Settings close only on an actual change; reselecting the active tab keeps them
                // open.
                if (window.getActiveTab() != tab) {
                    ChatWindowSettings.close(window);
                }
                window.switchToTab(tab);
                tab.resetUnread();
                ChatWindowRenderer.resetScroll(window);
                return;
            }
        }
    }

    private static ChatVisibility visibilityOf(GuiMessageSource source) {
        // Only player-sourced messages are SHOWN; every other source is COMMANDS_ONLY.
        return source == GuiMessageSource.PLAYER ? ChatVisibility.SHOWN : ChatVisibility.COMMANDS_ONLY;
    }
}
