package ru.solvilia.velvetchat.game;

import net.minecraft.locale.Language;

/**
 * Resolves language keys from Minecraft's current language, returning the
 * fallback when the language is unavailable.
 */
public final class MinecraftTranslations {

    private MinecraftTranslations() {
    }

    public static String get(String key, String fallback) {
        try {
            return Language.getInstance().getOrDefault(key, fallback);
        } catch (Exception | LinkageError ignored) {
            return fallback;
        }
    }
}
