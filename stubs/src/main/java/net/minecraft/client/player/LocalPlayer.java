// Plain stand-in for Minecraft's LocalPlayer: present only while in a world.
package net.minecraft.client.player;

public class LocalPlayer {
}
