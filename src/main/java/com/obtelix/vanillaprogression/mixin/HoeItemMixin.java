/*
 * Credits a server player with tilling farmland after a hoe is used on a block, but only when the
 * use was consumed on the server. The block is read back from the clicked position after the use,
 * so only a use that leaves farmland there counts.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HoeItem.class)
public abstract class HoeItemMixin {
    @Inject(method = "useOn", at = @At("RETURN"))
    private void vanillaprogression$recordSuccessfulTilling(UseOnContext context, CallbackInfoReturnable<InteractionResult> callback) {
        // Unconsumed uses, non-server players and client-side levels stop here; the pattern test
        // also binds the player used below.
        if (!callback.getReturnValue().consumesAction() || !(context.getPlayer() instanceof ServerPlayer player) || context.getLevel().isClientSide()) {
            return;
        }
        BlockState result = context.getLevel().getBlockState(context.getClickedPos());
        if (result.is(Blocks.FARMLAND)) {
            // One till is recorded, with the farmland state and the held hoe stack passed along.
            ProgressionManager.recordBlock(player, ObjectiveType.TILL_FARMLAND, result, context.getItemInHand(), 1);
        }
    }
}
