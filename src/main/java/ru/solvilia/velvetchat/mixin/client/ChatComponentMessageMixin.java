/*
 * Intercepts every message added to the vanilla chat component and swaps in the component the mod
 * returns.
 */
package ru.solvilia.velvetchat.mixin.client;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import ru.solvilia.velvetchat.game.VelvetChat;

@Mixin(ChatComponent.class)
public class ChatComponentMessageMixin {
    /**
     * Every added message is routed to the tabs first; vanilla then stores the component the
     * active tab shows, so it still keeps every line.
     */
    @ModifyVariable(method = "addMessage", at = @At("HEAD"), argsOnly = true)
    private Component velvetchat$routeMessage(Component component, Component original, GuiMessageSource source) {
        // With argsOnly at HEAD, this replaces the first Component argument of addMessage before
        // vanilla reads it. component and original hold the same argument, and only the source is
        // passed on. A line returned with a repeat counter is what vanilla then stores.
        return VelvetChat.handleReceivedMessage(component, source);
    }
}
