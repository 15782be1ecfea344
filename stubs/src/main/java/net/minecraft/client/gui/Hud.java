// Plain stand-in for Minecraft's HUD: the chat and the overlay message.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

public class Hud {
    private static final int OVERLAY_OFFSET = 68;

    private final Minecraft minecraft;
    private final ChatComponent chat;
    private Component overlayMessage;

    Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message, boolean animate) {
        // animate is ignored and the message never expires. In Minecraft it fades after a few
        // seconds.
        overlayMessage = message;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }

    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Gui gui = minecraft.gui;
        chat.render(graphics, gui.getGuiTicks(), mouseX, mouseY, gui.screen() instanceof ChatScreen);
        if (overlayMessage != null) {
            String text = overlayMessage.getString();
            int x = (minecraft.getWindow().getGuiScaledWidth() - minecraft.font.width(text)) / 2;
            int y = minecraft.getWindow().getGuiScaledHeight() - OVERLAY_OFFSET;
            graphics.text(minecraft.font, text, x, y, 0xFFFFFFFF, true);
        }
    }
}
