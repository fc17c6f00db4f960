package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BoneMealItem.class)
public abstract class BoneMealItemMixin {
    /**
     * This is set at HEAD and read at RETURN of the same useOn. The next use overwrites it, and it
     * is never cleared.
     */
    @Unique
    private BlockState vanillaprogression$targetBefore;

    @Inject(method = "useOn", at = @At("HEAD"))
    private void vanillaprogression$captureGrowthTarget(UseOnContext context,
                                                        CallbackInfoReturnable<InteractionResult> callback) {
        // The block is captured first because a successful bone meal can replace it, for example
        // by growing a crop. Only a server player's use is captured: in single-player the client
        // thread runs useOn on this same item too.
        if (context.getPlayer() instanceof ServerPlayer) {
            vanillaprogression$targetBefore = context.getLevel().getBlockState(context.getClickedPos());
        }
    }

    @Inject(method = "useOn", at = @At("RETURN"))
    private void vanillaprogression$recordSuccessfulBoneMeal(UseOnContext context,
                                                             CallbackInfoReturnable<InteractionResult> callback) {
        // Only a consuming result counts, so a use that did nothing records nothing.
        if (!callback.getReturnValue().consumesAction()
                || !(context.getPlayer() instanceof ServerPlayer player) || vanillaprogression$targetBefore == null) {
            return;
        }
        // Credit the block as it was before the bone meal changed it.
        ProgressionManager.recordBlock(player, ObjectiveType.USE_BONE_MEAL, vanillaprogression$targetBefore, 1);
    }
}
