/*
 * Chat text exposed as plain and serialized strings; redeclares equals and hashCode.
 */
package ru.solvilia.velvetchat.chat;

public interface ChatComponent {
    String plainText();
    String serialized();

    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();
}
