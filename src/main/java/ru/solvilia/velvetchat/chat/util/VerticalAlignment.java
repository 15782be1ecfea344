/*
 * Three vertical placement choices: top, centre or bottom.
 */
package ru.solvilia.velvetchat.chat.util;

/**
 * Vertical alignment.
 */
public enum VerticalAlignment
{
    TOP, CENTER, BOTTOM;
}
