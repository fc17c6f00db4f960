/*
 * Runs ConfigManager.loadServer against config/vanillaprogression-server.json in three cases. When
 * the file is absent the defaults are written; out-of-range numbers are clamped into bounds; a
 * malformed file is copied to a .invalid-<digits>.bak backup before defaults replace it. Each test
 * starts the shared server first. After each test every backup and the file are deleted and the
 * defaults reloaded, so the next test starts from stock values.
 */
package com.obtelix.vanillaprogression.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.config.ConfigManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 3: config/vanillaprogression-server.json written, clamped or moved aside. */
class ServerConfigTest {
    /**
     * A relative path, resolved against the working directory that the tests expect loadServer to
     * use.
     */
    static final Path FILE = Path.of("config", "vanillaprogression-server.json");

    @AfterEach
    void restoreDefaults() throws Exception {
        // Files.list holds a directory handle, hence the try-with-resources; any name containing
        // .invalid- is a backup left by the malformed-file test.
        try (Stream<Path> files = Files.list(FILE.getParent())) {
            for (Path file : files.filter(f -> f.getFileName().toString().contains(".invalid-")).toList()) Files.delete(file);
        }
        Files.deleteIfExists(FILE);
        // Reloading with no file present writes and loads the defaults, so the next test sees
        // stock values.
        ConfigManager.loadServer();
    }

    @Test
    void missingFileGetsTheDefaultsWritten() throws Exception {
        TestHost.server();
        // Deleting after the server has started makes this load the one that finds no file.
        Files.delete(FILE);
        ConfigManager.loadServer();
        var written = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertEquals(10, written.get("commonQuestXp").getAsInt());
        assertEquals(40, written.get("messageCooldownTicks").getAsInt());
        assertEquals(10, ConfigManager.server().commonQuestXp);
    }

    @Test
    void outOfRangeValuesAreClamped() throws Exception {
        TestHost.server();
        // Each number lies outside its bound and the boolean differs from its default; rareQuestXp
        // is left out on purpose.
        Files.writeString(FILE, "{\"messageCooldownTicks\": 5000, \"consistencyScanIntervalTicks\": 1, \"commonQuestXp\": -3,"
                + " \"legendaryQuestXp\": 2000000, \"maximumPinnedQuests\": 7, \"playQuestSounds\": false}");
        ConfigManager.loadServer();
        var config = ConfigManager.server();
        // Expected clamping: 5000 ticks falls to 1200, 1 rises to 20, -3 rises to 0, 2000000 falls
        // to 1000000, and 7 pinned quests fall to 1.
        assertEquals(List.of(1200, 20, 0, 1_000_000, 1), List.of(config.messageCooldownTicks, config.consistencyScanIntervalTicks,
                config.commonQuestXp, config.legendaryQuestXp, config.maximumPinnedQuests));
        assertEquals(false, config.playQuestSounds);
        assertEquals(25, config.rareQuestXp, "a value the file leaves out keeps its default");
    }

    @Test
    void malformedFileIsMovedAsideAndReplacedByDefaults() throws Exception {
        TestHost.server();
        Files.writeString(FILE, "{ \"commonQuestXp\": 99, oops");
        ConfigManager.loadServer();
        List<Path> backups;
        try (Stream<Path> files = Files.list(FILE.getParent())) {
            // A backup name is the config file name followed by .invalid-, digits and .bak;
            // exactly one must exist, and it must hold the broken text unchanged.
            backups = files.filter(f -> f.getFileName().toString().matches("vanillaprogression-server\\.json\\.invalid-\\d+\\.bak")).toList();
        }
        assertEquals(1, backups.size());
        assertEquals("{ \"commonQuestXp\": 99, oops", Files.readString(backups.getFirst()));
        // The replacement file and the loaded value both fall back to the default of 10, not the
        // 99 from the broken text.
        assertEquals(10, JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().get("commonQuestXp").getAsInt());
        assertEquals(10, ConfigManager.server().commonQuestXp);
        // Valid JSON that is not an object must take the same path as a syntax error.
        Files.writeString(FILE, "null");
        ConfigManager.loadServer();
        assertTrue(Files.readString(FILE).contains("\"commonQuestXp\": 10"), "a JSON null is malformed too");
    }
}
