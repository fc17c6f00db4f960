/*
 * Reads and writes the client settings in vanillaprogression-client.json in the loader's config
 * directory, using pretty-printed Gson, and holds the current settings in a static field. If the
 * file is missing, load writes the defaults. If reading or parsing fails, it moves the bad file
 * aside, resets to defaults and saves. Failures in save are only logged.
 */
package com.obtelix.vanillaprogression.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtelix.vanillaprogression.VanillaProgression;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;

import net.fabricmc.loader.api.FabricLoader;

public final class ClientConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("vanillaprogression-client.json");
    private static ClientConfig config = new ClientConfig();

    private ClientConfigManager() {}
    public static ClientConfig config() { return config; }

    public static void load() {
        try {
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    ClientConfig loaded = GSON.fromJson(reader, ClientConfig.class);
                    // An empty file makes Gson return null, which is treated here as an invalid
                    // config.
                    if (loaded == null) throw new IllegalArgumentException("file contains JSON null");
                    loaded.normalize();
                    // The field is replaced only after a successful parse and normalize; any
                    // exception leaves it to the reset below.
                    config = loaded;
                }
            } else save();
        } catch (Exception exception) {
            VanillaProgression.LOGGER.warn("Invalid client config {}: {}", PATH, exception.getMessage());
            try {
                // The backup is named after the original plus a millisecond timestamp, for example
                // vanillaprogression-client.json.invalid-<millis>.bak. A failed move is only
                // logged, and the file is then overwritten with defaults.
                Files.move(PATH, PATH.resolveSibling(PATH.getFileName() + ".invalid-" + Instant.now().toEpochMilli() + ".bak"),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception backupException) {
                VanillaProgression.LOGGER.warn("Could not back up client config: {}", backupException.getMessage());
            }
            config = new ClientConfig();
            save();
        }
    }

    public static void save() {
        try {
            // Creates the config directory if it is missing, before opening the file for writing.
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(config, writer);
            }
        } catch (Exception exception) {
            VanillaProgression.LOGGER.warn("Could not write client config {}: {}", PATH, exception.getMessage());
        }
    }
}
