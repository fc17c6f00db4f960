/*
 * After vanilla works out an end gateway's destination for a server player, hands the target
 * position to the gateway tracking as an expected arrival. Only players are passed on; other
 * entities using the gateway are ignored.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.tracking.EndGatewayTracking;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EndGatewayBlock.class)
public abstract class EndGatewayBlockMixin {
    @Inject(method = "getPortalDestination", at = @At("RETURN"))
    private void vanillaprogression$recordGatewayTravel(
            ServerLevel level,
            Entity entity,
            BlockPos portalEntrancePos,
            CallbackInfoReturnable<TeleportTransition> callback
    ) {
        // A null transition means no destination was produced, so nothing is expected.
        TeleportTransition transition = callback.getReturnValue();
        if (entity instanceof ServerPlayer player && transition != null) {
            EndGatewayTracking.expect(player, transition.position());
        }
    }
}
