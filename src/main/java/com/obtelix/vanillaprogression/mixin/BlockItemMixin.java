/*
 * After a block item's placeBlock returns, credits the placing server player with the block that
 * now stands at the clicked position, marks any block entity there as theirs, and requests an
 * inventory scan. Whether to record at all is decided by
 * BlockObjectiveTracking.shouldRecordPlacement.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.tracking.BlockObjectiveTracking;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;
import com.obtelix.vanillaprogression.tracking.MachineOwnership;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockItem.class)
public abstract class BlockItemMixin {
    @Inject(method = "placeBlock", at = @At("RETURN"))
    private void vanillaprogression$recordSuccessfulPlacement(BlockPlaceContext context, BlockState requestedState,
                                                              CallbackInfoReturnable<Boolean> callback) {
        // A null return value counts as a failed placement here, just like false.
        if (!BlockObjectiveTracking.shouldRecordPlacement(Boolean.TRUE.equals(callback.getReturnValue()),
                context.getLevel().isClientSide(), context.getPlayer() instanceof ServerPlayer)) {
            return;
        }

        ServerPlayer player = (ServerPlayer) context.getPlayer();
        // The state is read from the level rather than from requestedState, so the credit goes to
        // what was actually placed.
        BlockObjectiveTracking.recordSuccessfulPlacement(player, context.getClickedPos(),
                context.getLevel().getBlockState(context.getClickedPos()));
        BlockEntity blockEntity = context.getLevel().getBlockEntity(context.getClickedPos());
        // This ownership is what BrewingStandBlockEntityMixin later reads through
        // MachineOwnership.owner to decide whom to credit for a brew.
        if (blockEntity != null) {
            MachineOwnership.assign(blockEntity, player);
        }
        InventoryScanScheduler.requestScan(player);
    }
}
