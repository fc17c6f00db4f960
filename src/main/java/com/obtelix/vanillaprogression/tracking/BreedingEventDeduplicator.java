/*
 * Filters repeated breeding signals in two steps. The first player reported for a baby in a
 * dimension becomes its owner, and that owner then gets one acceptance per objective key for the
 * baby. Both maps are concurrent, and entries older than the retention window are pruned only
 * during an accepted call.
 */
package com.obtelix.vanillaprogression.tracking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Shared duplicate suppression for breeding signals that may be delivered more than once. */
public final class BreedingEventDeduplicator {
    private final long retentionTicks;
    private final Map<EventKey, Long> events = new ConcurrentHashMap<>();
    private final Map<BabyKey, SeenOwner> owners = new ConcurrentHashMap<>();

    public BreedingEventDeduplicator(long retentionTicks) {
        this.retentionTicks = retentionTicks;
    }

    /** Returns true only for the first matching signal from the player who caused this birth. */
    public boolean accept(UUID playerUuid, UUID babyUuid, String dimension, String objectiveKey, long gameTime) {
        BabyKey babyKey = new BabyKey(babyUuid, dimension);
        SeenOwner owner = owners.putIfAbsent(babyKey, new SeenOwner(playerUuid, gameTime));
        // A signal from any other player for an owned baby is refused. The owner entry keeps its
        // first game time and is never refreshed.
        if (owner != null && !owner.playerUuid().equals(playerUuid)) return false;
        EventKey key = new EventKey(babyUuid, playerUuid, dimension, objectiveKey);
        if (events.putIfAbsent(key, gameTime) != null) return false;
        // The entry just added is kept whatever its age. With retention 1200, an entry stamped at
        // 100 is dropped once an accepted call arrives at 1301 or later.
        events.entrySet().removeIf(entry -> !entry.getKey().equals(key)
            && gameTime - entry.getValue() > retentionTicks);
        owners.entrySet().removeIf(entry -> !entry.getKey().equals(babyKey)
            && gameTime - entry.getValue().gameTime() > retentionTicks);
        return true;
    }

    public void clear() {
        events.clear();
        owners.clear();
    }

    private record EventKey(UUID babyUuid, UUID playerUuid, String dimension, String objectiveKey) {}
    private record BabyKey(UUID babyUuid, String dimension) {}
    private record SeenOwner(UUID playerUuid, long gameTime) {}
}
