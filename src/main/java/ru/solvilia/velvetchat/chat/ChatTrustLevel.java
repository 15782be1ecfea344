package ru.solvilia.velvetchat.chat;

/**
 * How far a message's sender can be trusted.
 */
public enum ChatTrustLevel {
    /** Sent by a player and accepted as such. */
    SECURE,
    /** Sent by the server or the game itself. */
    SYSTEM
}
