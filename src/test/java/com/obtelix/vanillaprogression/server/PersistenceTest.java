/*
 * Checks that quest progress survives leaving and rejoining by reading each player's JSON file
 * under world/playerdata. It also checks that data stamped with an older data version is rewritten
 * to current quest names and the current version. Players join through TestHost, progress is
 * driven by the operator command or by ProgressionManager directly, and Play.leave is what makes
 * the server write the file.
 */
package com.obtelix.vanillaprogression.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.item.ProgressionBookService;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Job 11: progress written with the player when leaving, read back on joining, older data migrated. */
class PersistenceTest {
    /**
     * Resolves the per-player file relative to the working directory, so a UUID u maps to
     * world/playerdata/u.json.
     */
    static Path file(java.util.UUID id) {
        return Path.of("world", "playerdata", id + ".json");
    }

    @Test
    void progressIsSavedOnLeavingAndReadBackOnJoining() throws Exception {
        // The operator only issues the completion command; the second player is the one whose
        // progress is saved and read back.
        var admin = TestHost.join("Archivist", true);
        var first = TestHost.join("Returner", false);
        Play.command(admin.player(), "/progression quest complete Returner a_new_beginning");
        // Counters are stored under "quest/objective" keys, so this value is read back below as
        // primitive_toolkit/stone.
        ProgressionManager.setObjectiveAtLeast(first.player(), "primitive_toolkit", "stone", 2);
        Play.leave(first.player());
        // The quest id must already be in the file right after leaving, before any rejoin can read
        // it.
        assertTrue(Files.readString(file(first.player().getUUID())).contains("\"a_new_beginning\""));

        var again = TestHost.join("Returner", false);
        PlayerProgress progress = ProgressionManager.get(again.player());
        assertTrue(progress.completedQuests().contains("a_new_beginning"));
        assertEquals(2L, progress.counters().get("primitive_toolkit/stone"));
        assertTrue(progress.bookGiven());
        assertTrue(ProgressionBookService.hasBook(again.player()), "the book was saved with the inventory");
        // An empty line list means the join sent nothing, because bookGiven was restored as true.
        assertEquals(java.util.List.of(), again.lines(), "no second book on a later join");
        Play.leave(again.player());
        Play.leave(admin.player());
    }

    @Test
    void olderProgressIsMigratedOnFirstRead() throws Exception {
        // Builds a name-based UUID from "OfflinePlayer:" plus the name; the test relies on joining
        // under that name producing the same id, so the file written here is the one read.
        var id = java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Veteran".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        Files.createDirectories(file(id).getParent());
        // Version 3 data is written before the player ever joins, so the first read must migrate
        // it.
        Files.writeString(file(id), """
                {"name": "Veteran", "attachments": {"vanillaprogression:player_progress": {
                  "data_version": 3, "completed_quests": ["first_logs", "item_logistics"], "book_given": true,
                  "counters": {"workbench/crafted": 2, "item_logistics/hoppers": 4}}}}""");
        var client = TestHost.join("Veteran", false);
        PlayerProgress progress = ProgressionManager.get(client.player());
        assertEquals(PlayerProgress.CURRENT_DATA_VERSION, progress.dataVersion());
        // After migration first_logs is expected under its new id a_new_beginning, and
        // item_logistics is expected to be dropped.
        assertTrue(progress.completedQuests().contains("a_new_beginning"));
        assertFalse(progress.completedQuests().contains("item_logistics"));
        // workbench/crafted is expected to move to getting_to_work/crafted, while the hoppers
        // counter of the dropped quest disappears.
        assertEquals(Map.of("getting_to_work/crafted", 2L), progress.counters());
        Play.leave(client.player());
        // Leaving saves again, and the rewritten file must now carry version 5 in place of 3.
        assertTrue(Files.readString(file(id)).contains("\"data_version\": 5"));
    }
}
