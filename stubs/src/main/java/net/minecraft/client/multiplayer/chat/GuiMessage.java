// Plain stand-in for Minecraft's GuiMessage: a chat message and its wrapped lines.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public record GuiMessage(int addedTime, Component content, GuiMessageSource source) {
    public record Line(int addedTime, FormattedCharSequence content, boolean endOfEntry) {
    }
}
