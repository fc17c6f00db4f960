/*
 * Turns a server player's composter use into progression. Using an item on a composter counts as
 * one composted item only if the level went up between a read before vanilla runs and a read after
 * it returns. That rise also marks slot 0 of this composter for the player. Emptying a full
 * composter by hand then counts as one collection only for the player holding that mark, and the
 * mark is cleared.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ComposterBlock.class)
public abstract class ComposterBlockMixin {
    /**
     * Written only for server players, the same ones the return hook goes on to check, so client
     * calls do not write it.
     */
    @Unique
    private int vanillaprogression$levelBefore;

    /**
     * Remember the level before vanilla runs, so the return hook can tell whether the item
     * actually raised it. Only a server player's use is captured: in single-player the client
     * thread runs this on the same block too.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void vanillaprogression$captureComposterLevel(
            ItemStack itemStack,
            BlockState state,
            Level level,
            BlockPos position,
            Player player,
            InteractionHand hand,
            BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        if (player instanceof ServerPlayer) {
            vanillaprogression$levelBefore = state.getValue(ComposterBlock.LEVEL);
        }
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void vanillaprogression$recordComposting(
            ItemStack itemStack,
            BlockState state,
            Level level,
            BlockPos position,
            Player player,
            InteractionHand hand,
            BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // The action must be consumed, and the level read fresh from the world must exceed the
        // saved one. For example, 3 before and 4 after records one item, while 3 before and 3
        // after records nothing.
        if (!callback.getReturnValue().consumesAction()
                || level.getBlockState(position).getValue(ComposterBlock.LEVEL) <= vanillaprogression$levelBefore) {
            return;
        }
        ProgressionManager.record(serverPlayer, ObjectiveType.COMPOST_ITEM, "", 1);
        // The mark ties this composter position to the player, so the extraction hook can tell
        // whose composting filled it.
        ProgressionManager.markMachineSlot(serverPlayer, "composter", position, 0);
    }

    @Inject(method = "useWithoutItem", at = @At("RETURN"))
    private void vanillaprogression$recordComposterExtraction(
            BlockState state,
            Level level,
            BlockPos position,
            Player player,
            BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // The state argument is the one from before vanilla acted, so a level of 8 means the
        // composter was full when clicked.
        if (state.getValue(ComposterBlock.LEVEL) != 8 || !callback.getReturnValue().consumesAction()) {
            return;
        }
        // Without the mark no collection is credited. Clearing it after crediting means the next
        // collection needs fresh composting first.
        if (!ProgressionManager.ownsMachineSlot(serverPlayer, "composter", position, 0)) {
            return;
        }
        ProgressionManager.record(serverPlayer, ObjectiveType.COLLECT_FROM_COMPOSTER, "", 1);
        ProgressionManager.clearMachineSlot(serverPlayer, "composter", position, 0);
    }
}
