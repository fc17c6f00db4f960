/*
 * After a server player uses flint and steel or a fire charge on a block and the use is consumed,
 * searches for a nether portal block around the clicked position. If one is found, a single portal
 * creation is recorded.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({FlintAndSteelItem.class, FireChargeItem.class})
public abstract class PortalIgnitionItemMixin {
    @Inject(method = "useOn", at = @At("RETURN"))
    private void vanillaprogression$recordCreatedPortal(UseOnContext context, CallbackInfoReturnable<InteractionResult> callback) {
        if (!callback.getReturnValue().consumesAction() || !(context.getPlayer() instanceof ServerPlayer player)) return;
        BlockPos origin = context.getClickedPos();
        // The box spans 2 blocks to each side and below the click and 4 above it, 5 by 7 by 5 or
        // 175 positions. Returning at the first portal block records at most one creation per use.
        for (BlockPos scan : BlockPos.betweenClosed(origin.offset(-2, -2, -2), origin.offset(2, 4, 2))) {
            if (context.getLevel().getBlockState(scan).is(Blocks.NETHER_PORTAL)) {
                ProgressionManager.record(player, ObjectiveType.CREATE_NETHER_PORTAL, "", 1);
                return;
            }
        }
    }
}
