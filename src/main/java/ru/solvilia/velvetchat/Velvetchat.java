/*
 * Fabric mod entry point; its initializer runs no setup code.
 */
package ru.solvilia.velvetchat;

import net.fabricmc.api.ModInitializer;

public class Velvetchat implements ModInitializer {
	@Override
	public void onInitialize() {
	}
}
