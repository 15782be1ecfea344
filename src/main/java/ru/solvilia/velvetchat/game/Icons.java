/*
 * Builds every icon identifier once, when the class loads, all under the velvetchat namespace.
 */
package ru.solvilia.velvetchat.game;

import net.minecraft.resources.Identifier;

/** The mod's icon textures, each 128x128 under assets/velvetchat/textures. */
public final class Icons {

    public static final Identifier MENU = icon("menu");
    public static final Identifier PLUS = icon("plus");
    public static final Identifier GEAR = icon("gear");
    public static final Identifier BIN = icon("bin");
    public static final Identifier BACK = icon("back");
    public static final Identifier CROSS = icon("cross");
    public static final Identifier FORWARD = icon("forward");

    private Icons() {
    }

    private static Identifier icon(String name) {
        // Example: "gear" becomes velvetchat:textures/gear.png. The name is used as written, so it
        // must match the texture file name exactly.
        return Identifier.fromNamespaceAndPath("velvetchat", "textures/" + name + ".png");
    }
}
