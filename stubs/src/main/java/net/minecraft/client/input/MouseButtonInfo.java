// Plain stand-in for Minecraft's MouseButtonInfo: a button and its modifier bits.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
