/*
 * Runs the /progression command tree through the server's real dispatcher, first as an operator
 * acting on a second player and then as a player without permission. Each step runs a command
 * through Play and checks both the chat line sent back and the state read from ProgressionManager,
 * so text and effect are tested together. suggest() asks for completions from the player's own
 * command source, so the subcommands it returns depend on that player's permission level. The
 * second test raises the player to level 2 partway through and drops the level back to 0 before
 * leaving.
 */
package com.obtelix.vanillaprogression.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;
import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;

/** Job 9: /progression as an operator and as a player without permission. */
class CommandsTest {
    static List<String> suggest(ServerPlayer player, String input) {
        // The input has no leading slash because it goes straight to the dispatcher; join blocks
        // until the completions are ready, and only the suggestion text is kept so results compare
        // as plain strings.
        return TestHost.server().getCommands().getDispatcher().getCompletionSuggestions(input, player.createCommandSourceStack())
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void operatorCommandsChangeAndReportAnotherPlayer() {
        // The second argument is true only for the player who issues the privileged commands.
        var op = TestHost.join("Overseer", true);
        var target = TestHost.join("Subject", false);
        Play.command(op.player(), "/progression status Subject");
        // The total of 42 quests matches the definition count that DataPackReloadTest expects once
        // its extra pack is removed.
        assertEquals("[chat] Subject is in The Wooden Age with 0 of 42 quests complete.", Play.lastLine(op));

        Play.command(op.player(), "/progression stage grant Subject iron");
        assertEquals("[chat] Granted stage iron to Subject.", Play.lastLine(op));
        // Granting iron adds to the starting wooden stage rather than replacing it; revoking iron
        // below leaves wooden alone.
        assertEquals(Set.of("wooden", "iron"), ProgressionManager.get(target.player()).unlockedStages());
        Play.command(op.player(), "/progression stage revoke Subject iron");
        assertEquals("[chat] Revoked stage iron from Subject.", Play.lastLine(op));
        assertEquals(Set.of("wooden"), ProgressionManager.get(target.player()).unlockedStages());
        // The value returned by Play.command is the command's result, 0 when it fails, and the
        // player's stages are left unchanged.
        assertEquals(0, Play.command(op.player(), "/progression stage grant Subject moon"), "an unknown stage changes nothing");

        Play.command(op.player(), "/progression quest complete Subject a_new_beginning");
        // The result is 1 here because the quest was completed on the line above, so the revoke
        // has something to undo.
        assertEquals(1, Play.command(op.player(), "/progression quest revoke Subject a_new_beginning"));
        assertEquals("[chat] Revoked quest a_new_beginning for Subject.", Play.lastLine(op));
        assertFalse(ProgressionManager.isQuestComplete(target.player(), "a_new_beginning"));

        // Setting the logs counter directly gives the debug listing one known entry, printed as
        // quest/objective=value, here a_new_beginning/logs=3.
        ProgressionManager.setObjectiveAtLeast(target.player(), "a_new_beginning", "logs", 3);
        Play.command(op.player(), "/progression debug counters Subject");
        assertEquals("[chat] Counters for Subject: {a_new_beginning/logs=3}", Play.lastLine(op));
        Play.command(op.player(), "/progression debug quest Subject primitive_toolkit");
        assertEquals("[chat] Quest primitive_toolkit is HIDDEN.", Play.lastLine(op));
        Play.command(op.player(), "/progression quest reset Subject a_new_beginning");
        assertEquals("[chat] Reset progress (a_new_beginning) for Subject.", Play.lastLine(op));
        // Resetting one quest also clears its counters; the logs counter set above was the only
        // one, so the count drops to 0.
        assertEquals(0, ProgressionManager.get(target.player()).counters().size());
        Play.command(op.player(), "/progression quest complete Subject explorer");
        // Without a quest id, reset covers every quest, so explorer, completed just before, is
        // cleared as well.
        Play.command(op.player(), "/progression quest reset Subject");
        assertEquals("[chat] Reset progress (all) for Subject.", Play.lastLine(op));
        assertEquals(Set.of(), ProgressionManager.get(target.player()).completedQuests());

        // Quest ids are suggested by prefix; "cop" matches only copper_prospecting.
        assertEquals(List.of("copper_prospecting"), suggest(op.player(), "progression quest complete Subject cop"));
        assertEquals(List.of("stage", "status"), suggest(op.player(), "progression st"));
        Play.command(op.player(), "/progression status Nobody");
        assertEquals("[chat] No player was found", Play.lastLine(op));
        Play.leave(op.player());
        Play.leave(target.player());
    }

    @Test
    void commandsAboveYourPermissionAreUnknown() {
        var player = TestHost.join("Commoner", false);
        // A player without permission is offered only book and status.
        assertEquals(List.of("book", "status"), suggest(player.player(), "progression "));
        // Position 12 is just past "progression " (11 letters and a space), so parsing fails where
        // the hidden stage literal would start, and the command returns 0.
        assertEquals(0, Play.command(player.player(), "/progression stage grant Commoner post_end"));
        assertEquals("[chat] Unknown or incomplete command at position 12: progression <--[HERE]", Play.lastLine(player));
        assertEquals(Set.of("wooden"), ProgressionManager.get(player.player()).unlockedStages());
        Play.command(player.player(), "/progression status");
        assertTrue(Play.lastLine(player).startsWith("[chat] Commoner is in The Wooden Age"));

        // A game master (level 2) may grant stages but not run the owner's developer check.
        TestHost.server().getPlayerList().op(player.player().getUUID(), 2);
        // At level 2 the same stage grant now succeeds and returns 1.
        assertEquals(1, Play.command(player.player(), "/progression stage grant Commoner stone"));
        assertEquals(0, Play.command(player.player(), "/vanillaprogression dev verify_tracking"));
        // Position 19 is just past "vanillaprogression " (18 letters and a space), so dev stays
        // hidden from a level 2 player.
        assertTrue(Play.lastLine(player).startsWith("[chat] Unknown or incomplete command at position 19: vanillaprogression <--[HERE]"), Play.lastLine(player));
        // Resetting the level to 0 keeps the operator entry from carrying into later tests.
        TestHost.server().getPlayerList().op(player.player().getUUID(), 0);
        Play.leave(player.player());
    }
}
