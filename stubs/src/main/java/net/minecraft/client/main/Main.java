// Plain stand-in for Minecraft's client main: starts the client with the mods, or runs data generation.
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import standin.loader.Mods;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final Set<String> VALUE_OPTIONS = Set.of("--gameDir", "--ticks", "--screenshot", "--output");

    private Main() {
    }

    /** Starts a client with every mod initialised and a world joined. */
    public static Minecraft launch(Path gameDir) {
        ClientTickEvents.END_CLIENT_TICK.clear();
        KeyMapping.clearAll();
        FabricLoader.setGameDir(gameDir);
        Minecraft minecraft = new Minecraft(gameDir);
        Mods.run("main", ModInitializer.class, ModInitializer::onInitialize);
        Mods.run("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        minecraft.joinWorld();
        return minecraft;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        boolean datagen = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--datagen")) {
                datagen = true;
            } else if (VALUE_OPTIONS.contains(args[i]) && i + 1 < args.length) {
                options.put(args[i], args[++i]);
            } else {
                // Any other argument fails, while Minecraft's client lets unrecognised options
                // through.
                throw new IllegalArgumentException("Unknown option or missing value: " + args[i]);
            }
        }
        Path gameDir = Path.of(options.getOrDefault("--gameDir", "run"));
        Files.createDirectories(gameDir);
        if (datagen) {
            Path output = options.containsKey("--output") ? Path.of(options.get("--output")) : gameDir.resolve("generated");
            generateData(gameDir, output);
        } else {
            runClient(gameDir, Integer.parseInt(options.getOrDefault("--ticks", "100")), options.get("--screenshot"));
        }
        System.exit(0);
    }

    private static void generateData(Path gameDir, Path output) {
        FabricLoader.setGameDir(gameDir);
        Mods.run("fabric-datagen", DataGeneratorEntrypoint.class, entrypoint -> {
            FabricDataGenerator generator = new FabricDataGenerator(output);
            entrypoint.onInitializeDataGenerator(generator);
            int providers = generator.getPacks().stream().mapToInt(pack -> pack.getProviders().size()).sum();
            LOGGER.info("Data generation: {} made {} pack(s) with {} provider(s)",
                    entrypoint.getClass().getName(), generator.getPacks().size(), providers);
        });
    }

    private static void runClient(Path gameDir, int ticks, String screenshot) throws IOException {
        Minecraft minecraft = launch(gameDir);
        GuiGraphicsExtractor lastFrame = null;
        int frames = 0;
        // Ticks run back to back with no 20-per-second pacing, and the client stops after the
        // given count (100 by default). Minecraft runs until the window closes.
        for (int tick = 0; tick < ticks; tick++) {
            GuiGraphicsExtractor frame = minecraft.runTick();
            if (frame != null) {
                lastFrame = frame;
                frames++;
            }
        }
        if (screenshot != null && lastFrame != null) {
            Path file = Path.of(screenshot).toAbsolutePath();
            Files.createDirectories(file.getParent());
            ImageIO.write(lastFrame.image(), "png", file.toFile());
        }
        LOGGER.info("Ran {} tick(s), drew {} frame(s)", ticks, frames);
    }
}
