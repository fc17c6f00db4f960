/*
 * Stores, per damaged target, the attacking player and their main-hand item at hit time, and hands
 * that item back once when the kill is credited.
 */
package com.obtelix.vanillaprogression.tracking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/** Captures the held weapon on player-caused damage so a later proven kill can credit that exact weapon. */
public final class DamageWeaponTracking {
    /**
     * 400 ticks, 20 seconds at 20 ticks per second, allowed between the last hit and the kill.
     */
    private static final long RETENTION_TICKS = 20L * 20L;
    private static final DamageWeaponLedger LEDGER = new DamageWeaponLedger(RETENTION_TICKS);

    private DamageWeaponTracking() {}

    public static void capture(LivingEntity target, ServerPlayer player) {
        LEDGER.capture(target.getUUID(), player.getUUID(), player.getMainHandItem().getItem(), target.level().getGameTime());
    }

    public static Item consumeForKill(LivingEntity target, ServerPlayer creditedPlayer) {
        // The record is removed on every call. Items.AIR comes back when another player landed the
        // last hit, the hit is too old, or no hit was captured.
        return LEDGER.consume(target.getUUID(), creditedPlayer.getUUID(), target.level().getGameTime());
    }

    static void clearForTests() {
        LEDGER.clear();
    }
}
