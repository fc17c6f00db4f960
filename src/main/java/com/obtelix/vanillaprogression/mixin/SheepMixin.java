/*
 * Credits a server player with one sheep shear when an interaction turns a fleeced sheep into a
 * shorn one. The HEAD hook saves the sheared state and the RETURN hook compares it with the state
 * afterward, so the two must run in that order within one call.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Sheep.class)
public abstract class SheepMixin {

    /**
     * Per-sheep flag holding the state before the interaction, overwritten at the start of every
     * mobInteract.
     */
    @Unique
    private boolean vanillaprogression$wasSheared;

    @Inject(method = "mobInteract", at = @At("HEAD"))
    private void vanillaprogression$captureShearedState(
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        this.vanillaprogression$wasSheared = ((Sheep) (Object) this).isSheared();
    }

    @Inject(method = "mobInteract", at = @At("RETURN"))
    private void vanillaprogression$recordSuccessfulShearing(
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        // Shearing consumes the interaction when the sheep transitions from fleeced to shorn.
        if (player instanceof ServerPlayer serverPlayer
                && !this.vanillaprogression$wasSheared
                && ((Sheep) (Object) this).isSheared()
                && callback.getReturnValue().consumesAction()) {
            // Records one SHEAR_ENTITY unit under the sheep's id; a sheep already shorn before the
            // call is skipped, so repeat clicks add nothing.
            ProgressionManager.record(
                    serverPlayer, ObjectiveType.SHEAR_ENTITY, "minecraft:sheep", 1L
            );
        }
    }
}
