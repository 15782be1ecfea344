// Plain stand-in for Minecraft's ClientPacketListener: never created, the stand-in is offline.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public abstract class ClientPacketListener {
    public abstract RegistryAccess registryAccess();
}
