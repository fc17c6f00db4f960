/*
 * Completes quests through the operator command and checks each reward. The rewards checked are
 * total experience, the chat line naming rarity and XP, the experience-orb sound packet, and the
 * title shown when the last wooden quest opens the stone stage. Experience is compared as a total
 * point count rebuilt from level and progress, so rewards can be summed across level-ups.
 */
package com.obtelix.vanillaprogression.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

/** Job 7: a completed quest gives experience by difficulty, a message, a sound and, at a chapter's end, a title. */
class QuestCompletionTest {
    /**
     * Sums the points needed for every level below the current one, then adds the points into the
     * current level. The cost of level L is 7 + 2L below 15, 37 + 5(L - 15) from 15 to 29, and 112
     * + 9(L - 30) from 30. For example, level 1 with 3 points gives 7 + 3 = 10.
     */
    static int totalExperience(ServerPlayer player) {
        int total = player.experiencePoints;
        for (int level = 0; level < player.experienceLevel; level++) total += level >= 30 ? 112 + (level - 30) * 9
                : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
        return total;
    }

    @Test
    void completionRewardsThePlayerAndTheLastWoodenQuestOpensTheStoneAge() {
        var client = TestHost.join("Laureate", true);
        ServerPlayer player = client.player();
        Play.command(player, "/progression quest complete Laureate a_new_beginning");
        assertEquals(10, totalExperience(player));
        List<String> lines = client.lines();
        // The last two lines are the reward message to the player followed by the command's
        // feedback, both going to the same operator.
        assertEquals(List.of("[chat] Quest complete: [Common] A New Beginning (+10 XP)", "[chat] Completed quest a_new_beginning for Laureate."),
                lines.subList(lines.size() - 2, lines.size()));
        // The first sound packet the client received must be the experience-orb pickup.
        ClientboundSoundPacket sound = (ClientboundSoundPacket) client.packets().stream()
                .filter(ClientboundSoundPacket.class::isInstance).findFirst().orElseThrow();
        assertEquals(BuiltInRegistries.SOUND_EVENT.getKey(SoundEvents.EXPERIENCE_ORB_PICKUP),
                BuiltInRegistries.SOUND_EVENT.getKey(sound.sound().value()));

        Play.command(player, "/progression quest complete Laureate anvil_work");
        assertEquals(35, totalExperience(player), "a rare quest gives 25");
        assertTrue(client.lines().contains("[chat] Quest complete: [Rare] Anvil Work (+25 XP)"), client.lines().toString());

        // skip(1) leaves the five wooden quests not yet done, each worth 10 XP, which gives the 35
        // + 5 * 10 checked below.
        Play.WOODEN_QUESTS.stream().skip(1).forEach(quest -> Play.command(player, "/progression quest complete Laureate " + quest));
        assertTrue(client.lines().contains("[title] Chapter unlocked: The Stone Age"), client.lines().toString());
        assertEquals(Set.of("wooden", "stone"), ProgressionManager.get(player).unlockedStages());
        assertEquals(35 + 5 * 10, totalExperience(player));
        // The command result 0 is what shows a second completion of the same quest was refused.
        assertEquals(0, Play.command(player, "/progression quest complete Laureate explorer"), "a quest completes once");
        Play.leave(player);
    }
}
