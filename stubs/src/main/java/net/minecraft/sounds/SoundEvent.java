// Plain stand-in for Minecraft's SoundEvent: a sound's location.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Holds only the location, while Minecraft's also holds an optional fixed range.
 */
public record SoundEvent(Identifier location) {
}
