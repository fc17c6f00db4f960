// Stand-in for Fabric Loader's FabricLoader: only what this mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** config/ under the run directory. */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
