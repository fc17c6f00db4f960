package com.obtelix.vanillaprogression.tracking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Expiring damage-contributor ledger used to prove the killing weapon. */
final class DamageWeaponLedger {
    private final long retentionTicks;
    /**
     * There is one record per target. A later hit from anyone replaces the earlier one, so only
     * the latest damager can be credited.
     */
    private final Map<UUID, DamageRecord> records = new ConcurrentHashMap<>();

    DamageWeaponLedger(long retentionTicks) {
        this.retentionTicks = retentionTicks;
    }

    void capture(UUID targetUuid, UUID playerUuid, Item weapon, long gameTime) {
        records.put(targetUuid, new DamageRecord(playerUuid, weapon, gameTime));
    }

    /** Returns a kill weapon only when the crediting player most recently and recently damaged the target. */
    Item consume(UUID targetUuid, UUID creditedPlayerUuid, long gameTime) {
        // The record is removed before checking, so it is used at most once even when the check
        // fails.
        DamageRecord record = records.remove(targetUuid);
        // Items.AIR means no proven weapon: there is no record, another player hit last, or the
        // hit is older than retentionTicks.
        if (record == null || !record.playerUuid().equals(creditedPlayerUuid)
                || gameTime - record.gameTime() > retentionTicks) return Items.AIR;
        return record.weapon();
    }

    void clear() {
        records.clear();
    }

    record DamageRecord(UUID playerUuid, Item weapon, long gameTime) {}
}
