// Plain stand-in for Minecraft's ResourceManager: the asset namespaces of the game and the mods on the class path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class ResourceManager {
    /** A mod root holds fabric.mod.json, the game's root holds assets/.mcassetsroot. */
    private static final String[] ROOT_MARKERS = {"fabric.mod.json", "assets/.mcassetsroot"};

    /**
     * Scans the class path on every call, while Minecraft's answers from the loaded resource
     * packs.
     */
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        try {
            for (String marker : ROOT_MARKERS) {
                for (URL url : Collections.list(ClassLoader.getSystemResources(marker))) {
                    Path assets = rootOf(url, marker).resolve("assets");
                    if (!Files.isDirectory(assets)) {
                        continue;
                    }
                    try (Stream<Path> entries = Files.list(assets)) {
                        entries.filter(Files::isDirectory)
                                .forEach(dir -> namespaces.add(dir.getFileName().toString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot list asset namespaces", e);
        }
        return namespaces;
    }

    private static Path rootOf(URL url, String marker) throws IOException {
        URI uri;
        try {
            uri = url.toURI();
        } catch (URISyntaxException e) {
            throw new IOException("Bad class-path URL " + url, e);
        }
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // Reuse the jar's file system opened before.
            }
        }
        Path root = Path.of(uri);
        for (int depth = marker.split("/").length; depth > 0; depth--) {
            root = root.getParent();
        }
        return root;
    }
}
