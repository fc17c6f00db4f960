/*
 * Credits a TAME_ENTITY objective with the horse's own entity type and a count of 1 when taming
 * through tameWithName reports success for a server player owner.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractHorse.class)
public abstract class AbstractHorseMixin {

    @Inject(method = "tameWithName", at = @At("RETURN"))
    private void vanillaprogression$recordSuccessfulHorseTame(
            Player owner,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // The injection reads the return value at RETURN, so attempts that return false are not
        // counted.
        if (Boolean.TRUE.equals(callback.getReturnValue()) && owner instanceof ServerPlayer player) {
            ProgressionManager.recordEntity(player,
                    ObjectiveType.TAME_ENTITY,
                    ((AbstractHorse) (Object) this).getType(),
                    1L);
        }
    }
}
