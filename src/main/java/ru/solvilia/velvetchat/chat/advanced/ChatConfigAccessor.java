/*
 * Holds the mutable list of chat window configs and hands save to a replaceable callback, which
 * does nothing until setSaveHandler is called.
 */
package ru.solvilia.velvetchat.chat.advanced;

import java.util.ArrayList;
import java.util.List;

import ru.solvilia.velvetchat.chat.config.ChatWindowConfig;

public class ChatConfigAccessor {

    private final List<ChatWindowConfig> windows = new ArrayList<>();
    private Runnable saveHandler = () -> {
    };

    public List<ChatWindowConfig> getWindows() {
        // Returns the live list, so edits made through it change the stored windows.
        return this.windows;
    }

    public void setSaveHandler(Runnable saveHandler) {
        this.saveHandler = saveHandler;
    }

    public void save() {
        this.saveHandler.run();
    }
}
