/*
 * Sender identity with a required id and an optional username; toString prints the username, or
 * the id when the username is null.
 */
package ru.solvilia.velvetchat.chat;

import java.util.Objects;
import java.util.UUID;

public record SenderProfile(UUID uniqueId, String username) {

    public SenderProfile {
        Objects.requireNonNull(uniqueId, "Unique id cannot be null!");
    }

    @Override
    public String toString() {
        return this.username == null ? this.uniqueId.toString() : this.username;
    }

}
