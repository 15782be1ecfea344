package ru.solvilia.velvetchat.chat.advanced;

import java.util.List;

/**
 * Owns the chat windows.
 */
public interface AdvancedChatController {

    /** Every window, in drawing order: the first is the main window, the last is on top. */
    List<ChatWindow> getWindows();
}
