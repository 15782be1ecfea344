// Plain stand-in for Minecraft's Gui: the open screen, the HUD and the GUI tick count.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud;

    private final Minecraft minecraft;
    private Screen screen;
    private int guiTicks;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    public Screen screen() {
        return screen;
    }

    /** A screen releases the mouse; closing it grabs the mouse again while a player is present. */
    public void setScreen(Screen screen) {
        // No init or removed hooks run on either screen, unlike Minecraft's setScreen.
        this.screen = screen;
        if (screen != null) {
            minecraft.mouseHandler.releaseMouse();
        } else if (minecraft.player != null) {
            minecraft.mouseHandler.grabMouse();
        }
    }

    public void openChatScreen(ChatComponent.ChatMethod method) {
        setScreen(new ChatScreen(method == ChatComponent.ChatMethod.COMMAND ? "/" : "", false));
    }

    public int getGuiTicks() {
        return guiTicks;
    }

    /** Host use: one more client tick. */
    public void tick() {
        guiTicks++;
    }
}
