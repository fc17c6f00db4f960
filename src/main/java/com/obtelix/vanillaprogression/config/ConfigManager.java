/*
 * Keeps one in-memory server settings object and syncs it with a JSON file in the Fabric config
 * directory. loadServer replaces the held object from disk, or with defaults plus a rewritten file
 * when the file is missing or unreadable. writeServer serializes whichever object is currently
 * held. Callers read the current object through server(), so later reads see a reload without
 * holding on to an old reference.
 */
package com.obtelix.vanillaprogression.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obtelix.vanillaprogression.VanillaProgression;
import com.obtelix.vanillaprogression.progression.validation.DefinitionValidator;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;

import net.fabricmc.loader.api.FabricLoader;

/** Owns the server JSON config file, loading it from disk and writing defaults when needed. */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path SERVER_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("vanillaprogression-server.json");
    /**
     * Volatile so a reference swapped in by loadServer is visible to other threads calling
     * server(). This class replaces the object whole and normalizes it before publishing it.
     */
    private static volatile ServerConfig server = new ServerConfig();

    private ConfigManager() {}

    public static ServerConfig server() { return server; }

    /**
     * A missing file gets defaults written. Any read or parse error moves the bad file aside and
     * writes defaults. Validation warnings are only logged and never reject the file.
     */
    public static void loadServer() {
        if (!Files.exists(SERVER_PATH)) {
            server = new ServerConfig();
            writeServer();
            return;
        }
        try (Reader reader = Files.newBufferedReader(SERVER_PATH)) {
            ServerConfig loaded = GSON.fromJson(reader, ServerConfig.class);
            // Throwing here sends a file holding only JSON null down the same backup-and-defaults
            // path as a parse error.
            if (loaded == null) throw new IOException("file contains JSON null");
            DefinitionValidator.validateServerConfig(loaded).warnings()
                    .forEach(message -> VanillaProgression.LOGGER.warn("Server config validation: {}", message));
            // Validation runs before normalization, so warnings describe the values as written in
            // the file. Normalization runs before the assignment, so readers never get unclamped
            // numbers from a load.
            loaded.normalize();
            server = loaded;
        } catch (Exception exception) {
            VanillaProgression.LOGGER.warn("Invalid server config {}: {}", SERVER_PATH, exception.getMessage());
            // The bad file is moved before writeServer below recreates the path with defaults. If
            // the move fails, only an error is logged and the write proceeds.
            backupMalformed(SERVER_PATH);
            server = new ServerConfig();
            writeServer();
        }
    }

    public static void writeServer() {
        try {
            // Creates the config directory if it is absent, so the writer does not fail on a fresh
            // install.
            Files.createDirectories(SERVER_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(SERVER_PATH)) {
                GSON.toJson(server, writer);
            }
        } catch (IOException exception) {
            VanillaProgression.LOGGER.error("Could not write server config {}: {}", SERVER_PATH, exception.getMessage());
        }
    }

    private static void backupMalformed(Path path) {
        try {
            // The millisecond timestamp gives each backup its own name, e.g.
            // vanillaprogression-server.json.invalid-<millis>.bak beside the original.
            String suffix = ".invalid-" + Instant.now().toEpochMilli() + ".bak";
            Files.move(path, path.resolveSibling(path.getFileName() + suffix), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            VanillaProgression.LOGGER.error("Could not back up malformed config {}: {}", path, exception.getMessage());
        }
    }
}
