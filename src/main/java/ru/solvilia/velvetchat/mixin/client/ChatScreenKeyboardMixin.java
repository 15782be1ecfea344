/*
 * Gives ChatWindowSettings first claim on key presses and typed characters in the chat screen. A
 * claimed key press makes keyPressed return true without running its own code. A claimed character
 * returns true before the default container dispatch.
 */
package ru.solvilia.velvetchat.mixin.client;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.solvilia.velvetchat.game.ChatWindowSettings;

@Mixin(ChatScreen.class)
public abstract class ChatScreenKeyboardMixin implements ContainerEventHandler {
    /**
     * When the settings claim the key, setReturnValue on this cancellable HEAD injection ends
     * keyPressed before any vanilla handling.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void velvetchat$keyPressed(KeyEvent keyEvent, CallbackInfoReturnable<Boolean> cir) {
        if (ChatWindowSettings.keyPressed(keyEvent)) {
            cir.setReturnValue(true);
        }
    }

    @Override
    public boolean charTyped(CharacterEvent characterEvent) {
        String codepoint = characterEvent.codepointAsString();
        // Only the first UTF-16 unit is checked, so a supplementary character reaches the settings
        // as its high surrogate. An empty string goes straight to default handling.
        if (!codepoint.isEmpty() && ChatWindowSettings.charTyped(codepoint.charAt(0))) {
            return true;
        }
        return ContainerEventHandler.super.charTyped(characterEvent);
    }
}
