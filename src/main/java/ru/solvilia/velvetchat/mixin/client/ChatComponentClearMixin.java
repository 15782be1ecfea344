/*
 * Notifies VelvetChat each time the vanilla chat is cleared, just before the clearing itself runs.
 */
package ru.solvilia.velvetchat.mixin.client;

import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.solvilia.velvetchat.game.VelvetChat;

@Mixin(ChatComponent.class)
public class ChatComponentClearMixin {
    /**
     * A HEAD injection with no cancellation: the handler runs first for both values of
     * includeSent, then the clear always proceeds.
     */
    @Inject(method = "clearMessages(Z)V", at = @At("HEAD"))
    private void velvetchat$clearMessages(boolean includeSent, CallbackInfo ci) {
        VelvetChat.handleChatClear();
    }
}
