/*
 * Checks that /progression reload reads the server config file again and reloads quest definitions
 * from a world data pack, rejecting a malformed file and a duplicate id while keeping the rest,
 * then recalculates online players. First a player finishes the wooden chapter, reaches the stone
 * stage and pins a stone quest. Then the pack files are written, the config is edited and
 * System.err is captured around the reload so the rejection messages can be read. The finally
 * block restores stderr, removes the pack and config and reloads both, and the closing asserts
 * confirm 42 quests and the original config value.
 */
package com.obtelix.vanillaprogression.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;

/** Job 2: a world data pack with bad files, read by /progression reload, rebuilds online players. */
class DataPackReloadTest {
    /**
     * Relative to the working directory, under the world's datapacks folder, which is where this
     * reload finds the pack.
     */
    static final Path PACK = Path.of("world", "datapacks", "reload_test");
    static final Path CONFIG = Path.of("config", "vanillaprogression-server.json");

    static void write(String path, String text) throws Exception {
        // Paths resolve under the pack's quests folder; the log lines below show that
        // "more/extra_wooden.json" still gets the id extra_wooden, so the id comes from the file
        // name, not its folder.
        Path file = PACK.resolve("data/vanillaprogression/progression/quests").resolve(path);
        // Missing parent folders are created first, which the more/ subfolder needs.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    @Test
    void reloadRejectsBadFilesRereadsConfigAndRebuildsOnlinePlayers() throws Exception {
        MinecraftServer server = TestHost.server();
        var admin = TestHost.join("ReloadAdmin", true);
        var player = Play.joinWithJournal("Reloaded", false);
        // Completing every wooden quest is what moves the player into stone, as the next asserts
        // check.
        Play.WOODEN_QUESTS.forEach(quest -> Play.command(admin.player(), "/progression quest complete Reloaded " + quest));
        ProgressionManager.setPins(player.player(), List.of("stoneworker"));
        assertEquals(Set.of("wooden", "stone"), ProgressionManager.get(player.player()).unlockedStages());
        // The original stream is kept so it can be put back after the capture and again in
        // finally.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            // A new required wooden quest that can never start, a duplicate of it, and a broken file.
            write("extra_wooden.json", "{'chapter':'wooden','title':'First','description':'d','prerequisites':['missing_quest'],"
                    .replace('\'', '"') + "\"objectives\":[{\"id\":\"o\",\"type\":\"mine_block\",\"target\":\"minecraft:stone\"}]}");
            // Same file name in a subfolder, so it carries the same id; the one read first is
            // kept.
            write("more/extra_wooden.json", "{\"chapter\":\"wooden\",\"title\":\"Second\",\"description\":\"d\","
                    + "\"objectives\":[{\"id\":\"o\",\"type\":\"mine_block\",\"target\":\"minecraft:stone\"}]}");
            // Truncated JSON that cannot be parsed, so this file is rejected and no quest named
            // broken appears.
            write("broken.json", "{ \"chapter\": ");
            // Flipping grandfathering to false in the file lets the test prove the reload read the
            // config again; the replace needs the exact text with a single space after the colon.
            Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"grandfatherPreviouslyUnlockedStages\": true",
                    "\"grandfatherPreviouslyUnlockedStages\": false"));
            // Autoflush pushes each printed line into the buffer at once.
            System.setErr(new PrintStream(log, true));
            Play.command(admin.player(), "/progression reload");
            // Stderr is restored right after the reload so later output is not captured; finally
            // restores it again if the reload throws.
            System.setErr(err);

            assertEquals("[chat] Reloaded the progression config and data packs.", Play.lastLine(admin));
            assertFalse(ConfigManager.server().grandfatherPreviouslyUnlockedStages, "the config was read again");
            var definitions = ProgressionManager.definitions();
            assertEquals("First", definitions.quests().get("extra_wooden").title(), "the first of two duplicates is kept");
            assertFalse(definitions.quests().containsKey("broken"));
            // The 42 built-in quests plus extra_wooden make 43; the broken file and the duplicate
            // add nothing.
            assertEquals(43, definitions.quests().size());
            assertTrue(definitions.validation().errors().contains("Quest 'extra_wooden' references unknown prerequisite 'missing_quest'"));
            String logged = log.toString();
            assertTrue(logged.contains("Rejected malformed progression resource vanillaprogression:progression/quests/broken.json"), logged);
            assertTrue(logged.contains("Rejected vanillaprogression:progression/quests/more/extra_wooden.json: duplicate definition id 'extra_wooden'"), logged);
            // The unknown-prerequisite error is both kept in the validation result and written to
            // the log.
            assertTrue(logged.contains("Progression validation: Quest 'extra_wooden' references unknown prerequisite 'missing_quest'"), logged);

            // Strict stages now stop at the unfinished wooden chapter; the stone pin goes with them.
            var snapshot = Play.lastSnapshotJson(player);
            // With grandfathering off and extra_wooden unable to start, the wooden chapter is no
            // longer finished, so stone is taken away.
            assertEquals(Set.of("wooden"), ProgressionManager.get(player.player()).unlockedStages());
            assertEquals("[\"wooden\"]", snapshot.get("unlocked_stages").toString());
            // The stoneworker pin set earlier is dropped along with the stage.
            assertEquals("[]", snapshot.get("pinned_quests").toString());
            assertTrue(snapshot.get("quests").toString().contains("\"id\":\"extra_wooden\""));
        } finally {
            System.setErr(err);
            // Cleanup removes the pack and the edited config, reloads the config, then reloads
            // resources with the same selected packs so the definitions no longer include the
            // deleted pack; join waits for that reload to finish.
            TestHost.delete(PACK);
            Files.delete(CONFIG);
            ConfigManager.loadServer();
            server.reloadResources(server.getPackRepository().getSelectedIds()).join();
            Play.leave(player.player());
            Play.leave(admin.player());
        }
        // Back to the 42 built-in quests once the pack is gone.
        assertEquals(42, ProgressionManager.definitions().quests().size());
        assertTrue(ConfigManager.server().grandfatherPreviouslyUnlockedStages);
    }
}
