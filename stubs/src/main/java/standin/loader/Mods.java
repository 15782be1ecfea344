// Plain stand-in for Fabric Loader's mod discovery: reads every fabric.mod.json on the class path.
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Mods {
    private Mods() {
    }

    /** Creates every entrypoint class listed under {@code key}, in class-path order, and hands it to {@code invoke}. */
    public static <T> void run(String key, Class<T> type, Consumer<T> invoke) {
        for (JsonObject mod : modJsons()) {
            JsonElement entrypoints = mod.get("entrypoints");
            if (entrypoints == null || !entrypoints.isJsonObject()) {
                continue;
            }
            for (String className : entries(entrypoints.getAsJsonObject().get(key), "value")) {
                invoke.accept(create(className, type));
            }
        }
    }

    public static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : modJsons()) {
            configs.addAll(entries(mod.get("mixins"), "config"));
        }
        return configs;
    }

    private static List<JsonObject> modJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (InputStream in = url.openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read fabric.mod.json", e);
        }
        return mods;
    }

    /** An array whose entries are strings or objects holding the string under {@code field}. */
    private static List<String> entries(JsonElement array, String field) {
        List<String> values = new ArrayList<>();
        if (array == null || !array.isJsonArray()) {
            return values;
        }
        for (JsonElement entry : array.getAsJsonArray()) {
            // Fields other than the named one are ignored, such as a mixin entry's environment,
            // which Fabric Loader uses to skip configs meant for the other side.
            values.add(entry.isJsonObject() ? entry.getAsJsonObject().get(field).getAsString() : entry.getAsString());
        }
        return values;
    }

    /**
     * Only a no-argument constructor is used, while Fabric Loader's default adapter also takes
     * Class::member references.
     */
    private static <T> T create(String className, Class<T> type) {
        try {
            Class<?> entrypoint = Class.forName(className, true, ClassLoader.getSystemClassLoader());
            return type.cast(entrypoint.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}
