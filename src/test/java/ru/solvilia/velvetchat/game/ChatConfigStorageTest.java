/*
 * Checks how ChatConfigStorage.load handles chat.json in a temporary directory. A file that fails
 * to parse is renamed to chat.json.broken and nothing from it is applied. A missing file changes
 * nothing and leaves no broken copy.
 */
package ru.solvilia.velvetchat.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.solvilia.velvetchat.chat.advanced.ChatConfigAccessor;
import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;

class ChatConfigStorageTest {

    @TempDir
    Path directory;

    @Test
    void anUnreadableFileIsKeptAsBrokenAndTheDefaultsStay() throws IOException {
        // The text breaks off after a complete settings object, so a reader that applied values as
        // it went would already have set the limit to 5.
        Files.writeString(this.directory.resolve("chat.json"), "{\"settings\": {\"globalChatLimit\": 5}, ");
        AdvancedChatConfig setting = new AdvancedChatConfig();
        ChatConfigAccessor accessor = new ChatConfigAccessor();

        new ChatConfigStorage(this.directory).load(setting, accessor);

        assertTrue(Files.exists(this.directory.resolve("chat.json.broken")));
        assertFalse(Files.exists(this.directory.resolve("chat.json")));
        // The limit is still the default of 250, so nothing from the broken file was applied.
        assertEquals(250, setting.globalChatLimit().get());
        assertTrue(accessor.getWindows().isEmpty());
    }

    @Test
    void aMissingFileLeavesTheDefaults() {
        AdvancedChatConfig setting = new AdvancedChatConfig();
        ChatConfigAccessor accessor = new ChatConfigAccessor();

        new ChatConfigStorage(this.directory).load(setting, accessor);

        assertEquals(250, setting.globalChatLimit().get());
        assertTrue(accessor.getWindows().isEmpty());
        // With no file there is nothing to set aside, so no .broken copy appears.
        assertFalse(Files.exists(this.directory.resolve("chat.json.broken")));
    }
}
