/*
 * Turns each scheduled observer tick into a pulse record, together with the current game time. The
 * record goes to every online player in the observer's dimension whose tracking says they own an
 * observer at that position.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ObserverBlock.class)
public abstract class ObserverBlockMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void vanillaprogression$recordObserverPulse(
            BlockState state,
            ServerLevel level,
            BlockPos position,
            RandomSource random,
            CallbackInfo callback
    ) {
        // Every online player is checked on each observer tick. The dimension test keeps a player
        // whose owned observer sits at the same coordinates in another dimension from matching.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.level().dimension().equals(level.dimension())
                    && ProgressionManager.ownsBlock(player, position, "minecraft:observer")) {
                ProgressionManager.recordObserverPulse(player, position, level.getGameTime());
            }
        }
    }
}
