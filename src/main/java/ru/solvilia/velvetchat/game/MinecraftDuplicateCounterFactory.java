package ru.solvilia.velvetchat.game;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import ru.solvilia.velvetchat.chat.ChatComponent;
import ru.solvilia.velvetchat.chat.advanced.DuplicateCounterFactory;

/**
 * Markup-safe duplicate counter: appends a gray {@code (n)} after the original
 * component, so its styling and clickable/hoverable content survive. Other
 * components fall back to the plain-text factory.
 */
public final class MinecraftDuplicateCounterFactory implements DuplicateCounterFactory {

    public static final MinecraftDuplicateCounterFactory INSTANCE = new MinecraftDuplicateCounterFactory();

    private MinecraftDuplicateCounterFactory() {
    }

    @Override
    public ChatComponent withCounter(ChatComponent display, int count) {
        if (display instanceof MinecraftChatComponent minecraft) {
            // For a count of 3 this is a plain space followed by a gray "(3)".
            Component counter = Component.literal(" ")
                    .append(Component.literal("(" + count + ")").withStyle(ChatFormatting.GRAY));
            // A fresh empty root leaves the original component untouched and keeps the counter
            // from inheriting its style.
            return new MinecraftChatComponent(Component.empty()
                    .append(minecraft.component())
                    .append(counter));
        }
        // Components not wrapping a Minecraft component have no markup to keep.
        return DuplicateCounterFactory.PLAIN.withCounter(display, count);
    }
}
