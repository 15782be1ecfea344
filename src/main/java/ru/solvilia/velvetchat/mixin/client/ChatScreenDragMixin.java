/*
 * Sends mouse drag and release events on the chat screen to ChatWindowInput first. If it claims an
 * event, the screen stops there; otherwise the default container handling runs.
 */
package ru.solvilia.velvetchat.mixin.client;

import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;

import ru.solvilia.velvetchat.game.ChatWindowInput;

@Mixin(ChatScreen.class)
public abstract class ChatScreenDragMixin implements ContainerEventHandler {
    @Override
    public boolean mouseDragged(MouseButtonEvent mouseButtonEvent, double deltaX, double deltaY) {
        // Only the absolute pointer position is passed on, and the drag deltas are not.
        if (ChatWindowInput.mouseDragged(mouseButtonEvent.x(), mouseButtonEvent.y())) {
            return true;
        }
        return ContainerEventHandler.super.mouseDragged(mouseButtonEvent, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent mouseButtonEvent) {
        // No button or position is passed here, so a release of any button reaches
        // ChatWindowInput.
        if (ChatWindowInput.mouseReleased()) {
            return true;
        }
        return ContainerEventHandler.super.mouseReleased(mouseButtonEvent);
    }
}
