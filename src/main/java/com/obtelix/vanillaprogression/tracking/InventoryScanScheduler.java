/*
 * Turns scan requests into at most one scan per player per server tick. requestScan queues the
 * UUID, and tick drains the queue and scans each player still online. scan snapshots the
 * inventory, then repeats the progression checks until nothing changes, and syncs the player once
 * after the batch.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Coalesces inventory scans: one player can have one active inventory pass at a time,
 * duplicate requests before the next tick collapse, and each pass uses the ordinary
 * scan/evaluation path inside a batch.
 */
public final class InventoryScanScheduler {
    private static final DeduplicatedScanQueue QUEUE = new DeduplicatedScanQueue();

    private InventoryScanScheduler() {}

    public static void requestScan(ServerPlayer player) {
        QUEUE.request(player.getUUID());
    }

    public static int pendingCount() {
        return QUEUE.pendingCount();
    }

    public static void tick(MinecraftServer server) {
        for (UUID id : QUEUE.drain()) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            // Players who logged out since their request are dropped without a scan.
            if (player != null) scan(player);
        }
    }

    private static void scan(ServerPlayer player) {
        UUID id = player.getUUID();
        // If a scan for this player is already running, this one is skipped. Once begin succeeds,
        // finally always releases the flag so later requests are accepted.
        if (!QUEUE.begin(id)) return;
        try {
            List<ItemStack> inventory = new ArrayList<>();
            // Each non-empty slot is copied so every pass works on a fixed snapshot; the item held
            // on the cursor is included too.
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                var stack = player.getInventory().getItem(slot);
                if (!stack.isEmpty()) inventory.add(stack.copy());
            }
            var cursor = player.containerMenu.getCarried();
            if (!cursor.isEmpty()) inventory.add(cursor.copy());

            ProgressionManager.runBatched(player, () -> {
                // Passes are capped at the quest count so the loop always ends. With zero quests
                // no pass runs, but the sync still happens.
                for (int pass = 0; pass < ProgressionManager.definitions().quests().size(); pass++) {
                    PlayerProgress before = ProgressionManager.get(player);
                    ProgressionManager.scanInventory(player, inventory);
                    ProgressionTracker.scanEquipmentNow(player);
                    ProgressionManager.setPossession(player, ObjectiveType.GAIN_EXPERIENCE_LEVEL, "", player.experienceLevel);
                    ProgressionManager.evaluate(player);
                    ProgressionManager.reconcilePinnedQuest(player);
                    // Stops early once a pass leaves progress equal to its starting snapshot.
                    if (ProgressionManager.get(player).equals(before)) break;
                }
            });
            ProgressionManager.syncNow(player);
        } finally {
            QUEUE.end(id);
        }
    }
}
