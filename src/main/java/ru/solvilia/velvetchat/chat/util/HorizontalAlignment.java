/*
 * Three horizontal placement choices: left, centre or right.
 */
package ru.solvilia.velvetchat.chat.util;

/**
 * Horizontal alignment.
 */
public enum HorizontalAlignment
{
    LEFT, CENTER, RIGHT;
}
