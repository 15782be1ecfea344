// Plain stand-in for Minecraft's SimpleSoundInstance: a UI sound (the stand-in plays no audio).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;

    private SimpleSoundInstance(Identifier location) {
        this.location = location;
    }

    /**
     * Drops the pitch, while Minecraft's instance plays the sound at it.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.location());
    }

    @Override
    public Identifier getLocation() {
        return location;
    }
}
