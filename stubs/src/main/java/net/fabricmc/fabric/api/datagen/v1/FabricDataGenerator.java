// Plain stand-in for Fabric API's FabricDataGenerator: collects packs and their providers, writes nothing.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FabricDataGenerator {
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path output) {
        // The stand-in runs no providers, so nothing is written to output.
    }

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    public List<Pack> getPacks() {
        return Collections.unmodifiableList(packs);
    }

    public static final class Pack {
        private final List<Object> providers = new ArrayList<>();

        private Pack() {
        }

        public void addProvider(Object provider) {
            providers.add(provider);
        }

        public List<Object> getProviders() {
            return Collections.unmodifiableList(providers);
        }
    }
}
