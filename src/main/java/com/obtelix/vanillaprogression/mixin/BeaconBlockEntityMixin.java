/*
 * After each server-side beacon tick, compares the beacon's levels value with the highest value
 * already reported for that block entity. When the value rises, it credits the owning player with
 * ACTIVATE_BEACON for any positive level and FULL_BEACON at level 4 or more. Example: a rise from
 * 0 to 2 records one activation, and a later rise from 2 to 4 records both an activation and a
 * full beacon.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.MachineOwnership;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BeaconBlockEntity.class)
public abstract class BeaconBlockEntityMixin {

    @Shadow
    private int levels;

    /**
     * Held only in memory, so it starts at 0 each time the block entity is loaded, and a drop in
     * level never lowers it.
     */
    @Unique
    private int vanillaprogression$reportedLevel;

    @Inject(method = "tick", at = @At("RETURN"))
    private static void vanillaprogression$recordBeaconLevel(
            Level level,
            BlockPos position,
            BlockState state,
            BeaconBlockEntity beacon,
            CallbackInfo callback
    ) {
        if (!(level instanceof ServerLevel)) {
            return;
        }

        // The tick method is static, so this block entity's fields are reached by casting the
        // beacon argument to the mixin type.
        BeaconBlockEntityMixin tracking = (BeaconBlockEntityMixin) (Object) beacon;

        if (tracking.levels <= tracking.vanillaprogression$reportedLevel) {
            return;
        }

        // Updated before the owner lookup, so a rise that happens while no owner is found is not
        // reported later.
        tracking.vanillaprogression$reportedLevel = tracking.levels;
        ServerPlayer player = MachineOwnership.owner(beacon);

        if (player == null) {
            return;
        }

        if (tracking.levels > 0) {
            ProgressionManager.record(
                    player,
                    ObjectiveType.ACTIVATE_BEACON,
                    "",
                    1L);
        }

        if (tracking.levels >= 4) {
            ProgressionManager.record(
                    player,
                    ObjectiveType.FULL_BEACON,
                    "",
                    1L);
        }
    }
}
