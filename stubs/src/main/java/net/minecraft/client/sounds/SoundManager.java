// Plain stand-in for Minecraft's SoundManager: logs and keeps the sounds played, plays no audio.
package net.minecraft.client.sounds;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final List<SoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SoundInstance sound) {
        LOGGER.info("Playing sound {}", sound.getLocation());
        played.add(sound);
    }

    /**
     * Not in Minecraft's SoundManager; gives every sound played so far, read-only.
     */
    public List<SoundInstance> getPlayed() {
        return Collections.unmodifiableList(played);
    }
}
