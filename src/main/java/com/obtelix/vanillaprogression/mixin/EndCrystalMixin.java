/*
 * Credits a server player with destroying an end crystal when vanilla accepts their damage and the
 * crystal is left dead.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EndCrystal.class)
public abstract class EndCrystalMixin {
    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void vanillaprogression$recordCrystalDestruction(
            ServerLevel level,
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // source.getEntity() is the responsible entity, so a crystal hit by a player's arrow
        // credits that player. A true return means vanilla accepted the hit.
        if (!Boolean.TRUE.equals(callback.getReturnValue()) || !(source.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // isAlive is checked after vanilla ran, so only the hit that removed the crystal is
        // recorded.
        if (!((EndCrystal) (Object) this).isAlive()) {
            ProgressionManager.record(player, ObjectiveType.DESTROY_ENTITY, "minecraft:end_crystal", 1);
        }
    }
}
