package ru.solvilia.velvetchat.game;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.solvilia.velvetchat.chat.advanced.ChatConfigAccessor;
import ru.solvilia.velvetchat.chat.config.AdvancedChatConfig;
import ru.solvilia.velvetchat.chat.config.ChatConfigCodec;

/**
 * Keeps the chat settings in {@code chat.json}, in the format of
 * {@link ChatConfigCodec}.
 *
 * <p>Writing is done through a temp file and a move, so that a save that is
 * cut off does not leave a half-written config behind.
 */
public final class ChatConfigStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger("VelvetChat");

    private static final String FILE_NAME = "chat.json";

    private final Path file;

    public ChatConfigStorage(Path directory) {
        this.file = directory.resolve(FILE_NAME);
    }

    /**
     * The file ends up at velvetchat/chat.json inside the loader's config directory.
     */
    public static ChatConfigStorage inConfigDirectory() {
        return new ChatConfigStorage(FabricLoader.getInstance().getConfigDir().resolve("velvetchat"));
    }

    public Path file() {
        return file;
    }

    /**
     * Applies the file onto the live config. Does nothing if there is no file
     * yet - the defaults stay.
     *
     * <p>A file that exists but cannot be parsed is reported and moved aside as
     * {@code chat.json.broken} rather than overwritten.
     */
    public void load(AdvancedChatConfig chatSetting, ChatConfigAccessor configAccessor) {
        // A missing file, or a directory at that path, leaves the defaults as they are and logs
        // nothing.
        if (!Files.isRegularFile(file)) {
            return;
        }

        String document;
        try {
            document = Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            LOGGER.error("Could not read {}, starting from defaults", file, exception);
            return;
        }

        // Only a parse failure moves the file aside; a read error above leaves it in place.
        try {
            ChatConfigCodec.read(document, chatSetting, configAccessor);
        } catch (RuntimeException exception) {
            LOGGER.error("{} is not valid, starting from defaults", file, exception);
            keepBrokenFile();
        }
    }

    /**
     * Writes the live config to disk. If it cannot be serialized, the file on
     * disk is left as it is.
     */
    public void save(AdvancedChatConfig chatSetting, ChatConfigAccessor configAccessor) {
        String document;
        try {
            document = ChatConfigCodec.write(chatSetting, configAccessor);
        } catch (RuntimeException exception) {
            LOGGER.error("Could not serialize the chat config; the file on disk is left alone", exception);
            return;
        }

        try {
            Files.createDirectories(file.getParent());
            // The temp file sits beside the target so the move stays in one directory; a .tmp left
            // by an earlier failed save is overwritten by writeString.
            Path temporary = file.resolveSibling(FILE_NAME + ".tmp");
            Files.writeString(temporary, document, StandardCharsets.UTF_8);
            try {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicNotSupported) {
                Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            LOGGER.error("Could not write {}", file, exception);
        }
    }

    private void keepBrokenFile() {
        Path broken = file.resolveSibling(FILE_NAME + ".broken");
        try {
            // An older chat.json.broken is replaced, so only the latest unreadable file is kept.
            Files.move(file, broken, StandardCopyOption.REPLACE_EXISTING);
            LOGGER.warn("The unreadable config was kept as {}", broken);
        } catch (IOException exception) {
            LOGGER.error("Could not set the unreadable config aside", exception);
        }
    }
}
