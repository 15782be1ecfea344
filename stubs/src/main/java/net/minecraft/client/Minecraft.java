// Plain stand-in for Minecraft's client: holds the client's parts and runs one tick at a time.
package net.minecraft.client;

import java.nio.file.Path;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static volatile Minecraft instance;

    public final Gui gui;
    public final Font font;
    public final KeyboardHandler keyboardHandler;
    public final MouseHandler mouseHandler;
    public LocalPlayer player;
    public final Path gameDirectory;

    private final Window window;
    private final ResourceManager resourceManager;
    private final LanguageManager languageManager;
    private final SoundManager soundManager;

    public Minecraft(Path gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.window = new Window();
        this.font = new Font();
        this.resourceManager = new ResourceManager();
        this.languageManager = new LanguageManager(resourceManager);
        this.soundManager = new SoundManager();
        this.mouseHandler = new MouseHandler();
        this.keyboardHandler = new KeyboardHandler(this);
        this.gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** Always null: the stand-in is offline. */
    public ClientPacketListener getConnection() {
        return null;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void joinWorld() {
        player = new LocalPlayer();
        mouseHandler.grabMouse();
    }

    /** One client tick; returns the frame drawn, or null when no world is joined. */
    public GuiGraphicsExtractor runTick() {
        gui.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (player == null) {
            return null;
        }
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        // Only the HUD is drawn, never the open screen. Minecraft renders the screen over the HUD.
        gui.hud.render(frame, (int) mouseHandler.xpos(), (int) mouseHandler.ypos());
        return frame;
    }
}
