/*
 * Used as a setting, HIDDEN passes no message, SHOWN passes every message, and COMMANDS_ONLY
 * passes only COMMANDS_ONLY messages.
 */
package ru.solvilia.velvetchat.chat;

public enum ChatVisibility {
    HIDDEN,
    SHOWN,
    COMMANDS_ONLY;

    public boolean isMessageVisible(ChatVisibility messageVisibility) {
        return switch (this) {
            case HIDDEN -> false;
            case SHOWN -> true;
            case COMMANDS_ONLY -> messageVisibility == COMMANDS_ONLY;
        };
    }
}
