/*
 * Plays the filter ping through the client's sound manager.
 */
package ru.solvilia.velvetchat.game;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

/** The ping a filter plays for a message it matched. */
public final class MinecraftFilterSound {

    private MinecraftFilterSound() {
    }

    /** Played as a UI sound, so it is heard at full volume wherever the player stands. */
    public static void play() {
        Minecraft minecraft = Minecraft.getInstance();
        // When no client instance is available, the call does nothing.
        if (minecraft != null) {
            // Pitch 1.0 plays the orb pickup sound without shifting it.
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0F));
        }
    }
}
