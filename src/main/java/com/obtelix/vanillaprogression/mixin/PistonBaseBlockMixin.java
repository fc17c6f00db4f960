/*
 * Records a piston extension for each online player who owns the piston, once the piston's block
 * event has returned successfully. Only players in the piston's dimension are checked. Each record
 * carries the piston's registry id, position and game time, so each piston block type is tracked
 * under its own id.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PistonBaseBlock.class)
public abstract class PistonBaseBlockMixin {
    @Inject(method = "triggerEvent", at = @At("RETURN"))
    private void vanillaprogression$recordExtension(
            BlockState state,
            Level level,
            BlockPos position,
            int eventId,
            int eventParam,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Only event id 0, which this handler treats as an extension, gets past this check. The
        // event must also have returned true and happened in a server level.
        if (eventId != 0 || !Boolean.TRUE.equals(callback.getReturnValue()) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // The same id string is used both for the ownership check and for the record, so the two
        // always agree.
        String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        for (ServerPlayer player : serverLevel.getServer().getPlayerList().getPlayers()) {
            if (player.level().dimension().equals(serverLevel.dimension())
                    && ProgressionManager.ownsBlock(player, position, blockId)) {
                ProgressionManager.recordPistonExtension(player, position, blockId, serverLevel.getGameTime());
            }
        }
    }
}
