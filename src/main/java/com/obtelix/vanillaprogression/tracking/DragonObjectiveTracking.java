/*
 * Links a crystal placement to the dragon respawn that follows it. Each placement overwrites the
 * remembered placer for its dimension. Confirming a respawn consumes that record and credits the
 * placer if the placement is recent and the player is online.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.progression.ProgressionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class DragonObjectiveTracking {
    private static final Map<ResourceKey<Level>, CrystalPlacement> LAST_CRYSTAL_PLACEMENT = new HashMap<>();

    private DragonObjectiveTracking() {
    }

    public static void rememberCrystalPlacement(ServerPlayer player) {
        LAST_CRYSTAL_PLACEMENT.put(player.level().dimension(), new CrystalPlacement(player.getUUID(), player.level().getGameTime()));
    }

    /** Credits the respawn only to the player whose crystal placement in this dimension was within the last 200 ticks. */
    public static void confirmRespawnRitual(ServerLevel level) {
        // The record is removed even when stale, so one placement can credit at most one respawn.
        CrystalPlacement placement = LAST_CRYSTAL_PLACEMENT.remove(level.dimension());
        if (placement == null || level.getGameTime() - placement.gameTime() > 200L) return;
        // The placer is looked up by UUID, so a player who has logged out gets no credit.
        var placer = level.getServer().getPlayerList().getPlayer(placement.player());
        if (placer != null) ProgressionManager.markDragonRespawn(placer);
    }

    private record CrystalPlacement(UUID player, long gameTime) {
    }
}
