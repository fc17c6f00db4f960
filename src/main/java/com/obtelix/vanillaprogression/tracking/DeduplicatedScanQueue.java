/*
 * Tracks pending and running scans by player UUID. Callers drain the pending set, then wrap each
 * scan in begin and end.
 */
package com.obtelix.vanillaprogression.tracking;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Coalesces scan requests and refuses a nested request for a player currently being scanned. */
final class DeduplicatedScanQueue {
    private final Set<UUID> pending = ConcurrentHashMap.newKeySet();
    private final Set<UUID> scanning = ConcurrentHashMap.newKeySet();

    boolean request(UUID player) {
        // Returns false when the player is already pending or being scanned, so duplicate requests
        // collapse.
        return !scanning.contains(player) && pending.add(player);
    }

    Set<UUID> drain() {
        Set<UUID> batch = Set.copyOf(pending);
        // Removing only the copied ids keeps any request added after the copy for the next drain.
        pending.removeAll(batch);
        return batch;
    }

    boolean begin(UUID player) {
        return scanning.add(player);
    }

    void end(UUID player) {
        scanning.remove(player);
    }

    int pendingCount() {
        return pending.size();
    }
}
