/*
 * Wraps a Minecraft chat component so the chat core can read its text and JSON form without
 * handling game types directly. plainText and serialized each fill their field on the first call
 * and reuse it afterwards. serialized encodes with the component codec, using registry-aware ops
 * while a client connection exists, and falls back to the plain string when encoding yields no
 * result or throws. equals and hashCode delegate to the wrapped component, so two wrappers around
 * equal components compare equal.
 */
package ru.solvilia.velvetchat.game;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.RegistryOps;

import ru.solvilia.velvetchat.chat.ChatComponent;

/**
 * VelvetChat's opaque view of a Minecraft {@link Component}.
 *
 * <p>The plain-text and serialized views are computed lazily and cached.
 */
public final class MinecraftChatComponent implements ChatComponent {

    private final Component component;
    /**
     * Both caches stay null until their getter is first called and are then kept for the wrapper's
     * lifetime.
     */
    private String plainText;
    private String serialized;

    public MinecraftChatComponent(Component component) {
        this.component = component;
    }

    /** The wrapped Minecraft component. */
    public Component component() {
        return this.component;
    }

    @Override
    public String plainText() {
        if (this.plainText == null) {
            this.plainText = this.component.getString();
        }
        return this.plainText;
    }

    @Override
    public String serialized() {
        if (this.serialized == null) {
            this.serialized = serialize(this.component);
        }
        return this.serialized;
    }

    private static String serialize(Component component) {
        try {
            RegistryAccess registryAccess = registryAccess();
            // Registry-aware ops let the codec encode content that depends on game registries;
            // without a connection plain JSON ops are used.
            DynamicOps<JsonElement> ops = registryAccess == null
                    ? JsonOps.INSTANCE
                    : RegistryOps.create(JsonOps.INSTANCE, registryAccess);
            // An error DataResult carries no value, so the plain text is returned in its place; on
            // success the JsonElement's toString gives the JSON text.
            return ComponentSerialization.CODEC.encodeStart(ops, component)
                    .result()
                    .map(Object::toString)
                    .orElseGet(component::getString);
        } catch (Exception exception) {
            // Failures in the registry lookup or the encoding also degrade to plain text instead
            // of propagating to the caller.
            return component.getString();
        }
    }

    private static RegistryAccess registryAccess() {
        // Only available while connected; without it plain JSON ops are used.
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.getConnection() == null) {
            return null;
        }
        return minecraft.getConnection().registryAccess();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof MinecraftChatComponent that
                && this.component.equals(that.component);
    }

    @Override
    public int hashCode() {
        return this.component.hashCode();
    }

    @Override
    public String toString() {
        // Printing a wrapper also fills the plain-text cache.
        return this.plainText();
    }
}
