/*
 * Credits a server player's firework rocket use made while gliding, which is when vanilla spends a
 * rocket as a flight boost.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FireworkRocketItem.class)
public abstract class FireworkRocketItemMixin {
    @Inject(method = "use", at = @At("RETURN"))
    private void vanillaprogression$recordGlidingBoost(
            Level level,
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        // isFallFlying is read after vanilla's use returns, and the action must have been
        // consumed. A rocket used by a player who is not gliding, or on the client, is not
        // counted.
        if (player instanceof ServerPlayer serverPlayer
                && player.isFallFlying()
                && callback.getReturnValue().consumesAction()) {
            ProgressionManager.record(serverPlayer, ObjectiveType.USE_FIREWORK_WHILE_GLIDING,
                    "minecraft:firework_rocket", 1);
        }
    }
}
