/*
 * record checks a birth event and passes it to ProgressionManager. acceptObjective is a separate
 * per-objective duplicate gate, backed by one deduplicator shared across the whole server process.
 * Because the gate is separate, a duplicate signal is filtered only once a specific objective key
 * is checked, not when the birth is first recorded.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.VanillaProgression;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import net.minecraft.core.registries.BuiltInRegistries;

public final class BreedingTracking {
    /**
     * 1200 ticks, one minute at 20 ticks per second, before stale breeding entries can be pruned.
     */
    private static final long DEDUPLICATION_RETENTION_TICKS = 1_200L;
    private static final BreedingEventDeduplicator DEDUPLICATOR =
        new BreedingEventDeduplicator(DEDUPLICATION_RETENTION_TICKS);

    private BreedingTracking() {}

    /** Credits a birth only when the player is in the event's level and the baby still exists. */
    public static boolean record(SuccessfulBreedingEvent event) {
        // The levels are compared by reference, so the player must be in that very level object.
        if (event.player().level() != event.level()
                || event.level().getEntityInAnyDimension(event.babyUuid()) == null) {
            return false;
        }
        VanillaProgression.LOGGER.debug("Crediting breeding birth {} ({}) to {}",
            event.babyUuid(), BuiltInRegistries.ENTITY_TYPE.getKey(event.babyType()),
            event.player().getScoreboardName());
        ProgressionManager.recordSuccessfulBreeding(event);
        return true;
    }

    /** Suppresses duplicate delivery only after that exact objective has been matched. */
    public static boolean acceptObjective(SuccessfulBreedingEvent event, String objectiveKey) {
        boolean accepted = DEDUPLICATOR.accept(event.player().getUUID(), event.babyUuid(),
            event.level().dimension().identifier().toString(), objectiveKey, event.gameTime());
        if (!accepted) {
            VanillaProgression.LOGGER.debug("Ignored duplicate breeding birth {} for objective {} and player {}",
                event.babyUuid(), objectiveKey, event.player().getScoreboardName());
        }
        return accepted;
    }

    static void clearForTests() {
        DEDUPLICATOR.clear();
    }
}
