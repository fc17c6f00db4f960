/*
 * Exercises the copy-on-change methods of PlayerProgress: counters that cap and never fall back,
 * what a quest reset and a full reset keep, stage removal, and how recorded locations are spaced
 * by distance or stored exactly. A call that changes nothing returns the same instance, which
 * assertSame checks.
 */
package com.obtelix.vanillaprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import net.minecraft.core.BlockPos;

/** Changes to the immutable progress record. */
class PlayerProgressTest {
    @Test
    void countersSaturateAndNeverGoBack() {
        // Adding 5 to Long.MAX_VALUE - 1 would overflow; the counter stops at Long.MAX_VALUE
        // instead of wrapping to a negative value.
        PlayerProgress progress = PlayerProgress.empty().increment("q/o", Long.MAX_VALUE - 1).increment("q/o", 5);
        assertEquals(Long.MAX_VALUE, progress.counters().get("q/o"));
        // An increment of 0, and a floor of 3 under a counter already at the maximum, both return
        // the same instance.
        assertSame(progress, progress.increment("q/o", 0));
        assertSame(progress, progress.setCounterAtLeast("q/o", 3));
        // Setting a counter below zero removes its key instead of storing a negative value.
        assertEquals(Map.of(), progress.setCounter("q/o", -4).counters());
    }

    @Test
    void resetsAndStageRemovalKeepWhatTheyMust() {
        PlayerProgress progress = PlayerProgress.empty().withStage("stone").withCompletedQuest("a").withCompletedQuest("b")
                .increment("a/o", 2).increment("b/o", 3).withDistinctValue("a/d", "x").withBookGiven().withPins(List.of("b"));
        // Resetting quest a drops its completion, its "a/" counter and its "a/" distinct values,
        // while quest b's completion and "b/o" counter stay.
        PlayerProgress reset = progress.resetQuest("a");
        assertEquals(Set.of("b"), reset.completedQuests());
        assertEquals(Map.of("b/o", 3L), reset.counters());
        assertEquals(Map.of(), reset.distinctValues());
        // Removing stone and then wooden still leaves wooden unlocked.
        assertEquals(Set.of("wooden"), progress.withoutStage("stone").withoutStage("wooden").unlockedStages());
        // resetAll clears completed quests and pins but keeps the flag that the book was given.
        PlayerProgress all = progress.resetAll();
        assertEquals(Set.of(), all.completedQuests());
        assertEquals(true, all.bookGiven());
        assertEquals(List.of(), all.pinnedQuests());
    }

    @Test
    void locationsAreKeptApartByDistance() {
        // With a spacing of 16, a point 10 blocks from the stored one returns the same instance,
        // while one 20 blocks away is stored as a second entry.
        PlayerProgress progress = PlayerProgress.empty().withRecordedLocation("fish", new BlockPos(0, 64, 0), 16);
        assertSame(progress, progress.withRecordedLocation("fish", new BlockPos(10, 64, 0), 16));
        assertEquals(2, progress.withRecordedLocation("fish", new BlockPos(20, 64, 0), 16).recordedLocations().get("fish").size());
        // An exact location is stored as its BlockPos.asLong value, negative coordinates included;
        // removing it leaves an empty list under the key rather than dropping the key.
        PlayerProgress marked = progress.withExactLocation("planted", new BlockPos(-5, -10, 7));
        assertEquals(List.of(new BlockPos(-5, -10, 7).asLong()), marked.recordedLocations().get("planted"));
        assertEquals(List.of(), marked.withoutExactLocation("planted", new BlockPos(-5, -10, 7)).recordedLocations().get("planted"));
    }
}
