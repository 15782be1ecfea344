/*
 * Replaces vanilla chat drawing with the mod's windows for every frame in which the windows report
 * that they drew.
 */
package ru.solvilia.velvetchat.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.solvilia.velvetchat.game.ChatWindowMenu;
import ru.solvilia.velvetchat.game.ChatWindowRenderer;

@Mixin(ChatComponent.class)
public class ChatComponentRenderMixin {
    /**
     * While the chat windows are drawn, the vanilla lines are not, and the window menu goes on top
     * of every window.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void velvetchat$render(GuiGraphicsExtractor graphics, int tickCount, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        Font font = Minecraft.getInstance().font;
        // The menu is drawn after the windows so it layers over them. When render returns false,
        // neither the menu is drawn nor vanilla cancelled, so the normal chat appears instead.
        if (ChatWindowRenderer.render(graphics, font, focused, mouseX, mouseY)) {
            ChatWindowMenu.render(graphics, font, mouseX, mouseY);
            // Cancelling at HEAD skips the whole vanilla render body for this frame.
            ci.cancel();
        }
    }
}
