// Plain stand-in for Minecraft's LanguageManager: loads en_us from every asset namespace and injects it.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;

public class LanguageManager {
    /**
     * The table is loaded and injected once, when the manager is built, while Minecraft's manager
     * does this on each resource reload.
     */
    public LanguageManager(ResourceManager resourceManager) {
        Map<String, String> texts = new HashMap<>();
        List<String> namespaces = new ArrayList<>(resourceManager.getNamespaces());
        if (namespaces.remove("minecraft")) {
            namespaces.add(0, "minecraft");
        }
        for (String namespace : namespaces) {
            readLang("assets/" + namespace + "/lang/" + getSelected() + ".json", texts);
        }
        Map<String, String> table = Map.copyOf(texts);
        Language.inject(new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return table.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return table.containsKey(key);
            }
        });
    }

    /**
     * Always en_us, while Minecraft's returns the language chosen in the options.
     */
    public String getSelected() {
        return "en_us";
    }

    private static void readLang(String resource, Map<String, String> texts) {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources(resource))) {
                try (InputStream in = url.openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        texts.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + resource, e);
        }
    }
}
