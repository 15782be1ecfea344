/*
 * Mixin accessor exposing the chat component's private full message list, its wrapped display
 * lines, and the private method that rebuilds those lines.
 */
package ru.solvilia.velvetchat.mixin.client;

import java.util.List;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChatComponent.class)
public interface ChatComponentAccessor {
    @Accessor("allMessages")
    List<GuiMessage> velvetchat$allMessages();

    @Accessor("trimmedMessages")
    List<GuiMessage.Line> velvetchat$trimmedMessages();

    /**
     * Rebuilds the wrapped lines from the full message list, so callers that edit the messages can
     * bring the display back in step.
     */
    @Invoker("refreshTrimmedMessages")
    void velvetchat$refreshTrimmedMessages();
}
