// Plain stand-in for Minecraft's Language: the current translation table.
package net.minecraft.locale;

public abstract class Language {
    /**
     * Gives the fallback for every key, while Minecraft's default loads the game's en_us table.
     */
    private static volatile Language instance = new Language() {
        @Override
        public String getOrDefault(String key, String fallback) {
            return fallback;
        }

        @Override
        public boolean has(String key) {
            return false;
        }
    };

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);
}
