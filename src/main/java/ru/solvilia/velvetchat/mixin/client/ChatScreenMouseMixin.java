/*
 * Hooks chat screen clicks and scrolls at HEAD, so the mod's menu and windows can take them before
 * the vanilla handlers run.
 */
package ru.solvilia.velvetchat.mixin.client;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.solvilia.velvetchat.game.ChatWindowInput;
import ru.solvilia.velvetchat.game.ChatWindowMenu;

@Mixin(ChatScreen.class)
public class ChatScreenMouseMixin {
    /**
     * The open window menu gets a click first, then the windows; a click either one takes never
     * reaches the screen.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void velvetchat$mouseClicked(MouseButtonEvent mouseButtonEvent, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        // The || short-circuits, so a click taken by the open menu never reaches the windows. A
        // click on a menu lying over a window acts only on the menu.
        if (ChatWindowMenu.mouseClicked(mouseButtonEvent.x(), mouseButtonEvent.y())
                || ChatWindowInput.mouseClicked(mouseButtonEvent.x(), mouseButtonEvent.y(), mouseButtonEvent.button())) {
            // Setting a return value on the cancellable callback returns true at once and skips
            // the vanilla handler.
            cir.setReturnValue(true);
        }
    }

    /** Only the vertical wheel scrolls a window. */
    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void velvetchat$mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, CallbackInfoReturnable<Boolean> cir) {
        // scrollX is dropped, so horizontal wheel movement never reaches the windows. When the
        // windows decline the scroll, vanilla scrolling runs as usual.
        if (ChatWindowInput.mouseScrolled(mouseX, mouseY, scrollY)) {
            cir.setReturnValue(true);
        }
    }
}
