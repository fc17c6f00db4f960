/*
 * Remembers which server player placed an end crystal in the End, for the dragon objective
 * tracking. A placement counts only when vanilla's useOn consumed the action.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.tracking.DragonObjectiveTracking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.EndCrystalItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EndCrystalItem.class)
public abstract class EndCrystalItemMixin {
    @Inject(method = "useOn", at = @At("RETURN"))
    private void vanillaprogression$rememberCrystalPlacer(
            UseOnContext context,
            CallbackInfoReturnable<InteractionResult> callback
    ) {
        if (!callback.getReturnValue().consumesAction()
                || !context.getLevel().dimension().equals(Level.END)) {
            return;
        }
        // A crystal placed without a player, or by a player that is not a server player, is not
        // remembered.
        if (context.getPlayer() instanceof ServerPlayer player) {
            DragonObjectiveTracking.rememberCrystalPlacement(player);
        }
    }
}
