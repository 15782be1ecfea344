/*
 * On client start, sets up the chat core and key bindings, then arms the self test only when it
 * reports itself as enabled.
 */
package ru.solvilia.velvetchat.client;

import net.fabricmc.api.ClientModInitializer;

import ru.solvilia.velvetchat.game.VelvetChat;
import ru.solvilia.velvetchat.game.VelvetChatKeys;
import ru.solvilia.velvetchat.game.VelvetChatSelfTest;

public class VelvetchatClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		VelvetChat.initialize();
		VelvetChatKeys.register();
		if (VelvetChatSelfTest.isEnabled()) {
			VelvetChatSelfTest.arm();
		}
	}
}
