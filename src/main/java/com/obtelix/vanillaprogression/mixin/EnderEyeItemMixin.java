/*
 * Records ender eye events for server players: a throw in the Overworld, an eye put into an empty
 * end portal frame, and an end portal found near that frame just after. The insertion is detected
 * by pairing a HEAD check that the frame was empty with a RETURN check that it now holds an eye.
 * Clicking a frame that already had an eye therefore counts nothing.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnderEyeItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderEyeItem.class)
public abstract class EnderEyeItemMixin {
    /**
     * Set at HEAD of useOn and read at its RETURN. It is true only if the clicked block was an end
     * portal frame with no eye. Only a server player's use sets it: in single-player the client
     * thread runs useOn on this same item too.
     */
    @Unique private boolean vanillaprogression$frameWasEmpty;

    @Inject(method = "use", at = @At("RETURN"))
    private void vanillaprogression$recordThrownEye(
            Level level,
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Throws in other dimensions, or uses that vanilla did not consume, are not counted.
        if (level.dimension().equals(Level.OVERWORLD) && callback.getReturnValue().consumesAction()) {
            ProgressionManager.record(serverPlayer, ObjectiveType.THROW_ENDER_EYE, "minecraft:overworld", 1);
        }
    }

    @Inject(method = "useOn", at = @At("HEAD"))
    private void vanillaprogression$capturePortalFrame(
            UseOnContext context,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        if (!(context.getPlayer() instanceof ServerPlayer)) {
            return;
        }
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        vanillaprogression$frameWasEmpty = state.is(Blocks.END_PORTAL_FRAME)
                && !state.getValue(EndPortalFrameBlock.HAS_EYE);
    }

    @Inject(method = "useOn", at = @At("RETURN"))
    private void vanillaprogression$recordPortalFrameInsertion(
            UseOnContext context,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        // The flag comes from HEAD of this same call, and all three conditions must hold before
        // the block is read again.
        if (!vanillaprogression$frameWasEmpty || !callback.getReturnValue().consumesAction()
                || !(context.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        BlockPos position = context.getClickedPos();
        BlockState after = context.getLevel().getBlockState(position);
        // The block is read again after vanilla ran, and the frame must now show HAS_EYE for the
        // insertion to count.
        if (!after.is(Blocks.END_PORTAL_FRAME) || !after.getValue(EndPortalFrameBlock.HAS_EYE)) {
            return;
        }
        ProgressionManager.record(player, ObjectiveType.INSERT_ENDER_EYE, "", 1);
        // The box is 11 by 3 by 11 blocks around the frame, 363 positions, wide enough to reach
        // the 3 by 3 interior from any frame of a vanilla ring. The first END_PORTAL block found
        // records activation once, then the scan stops.
        for (BlockPos scan : BlockPos.betweenClosed(position.offset(-5, -1, -5), position.offset(5, 1, 5))) {
            if (context.getLevel().getBlockState(scan).is(Blocks.END_PORTAL)) {
                ProgressionManager.record(player, ObjectiveType.ACTIVATE_END_PORTAL, "", 1);
                break;
            }
        }
    }
}
