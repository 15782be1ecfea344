// Plain stand-in for Minecraft's Screen: a GUI screen receiving input.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.events.ContainerEventHandler;

public abstract class Screen implements ContainerEventHandler {
}
