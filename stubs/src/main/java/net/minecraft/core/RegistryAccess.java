// Plain stand-in for Minecraft's RegistryAccess: the stand-in has no registries.
package net.minecraft.core;

public interface RegistryAccess {
}
