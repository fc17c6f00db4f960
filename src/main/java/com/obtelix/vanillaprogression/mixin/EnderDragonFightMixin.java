/*
 * Whenever respawnDragon starts, tells the dragon objective tracking that a respawn ritual is
 * going ahead in the fight's own level. The crystals list is not used.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.tracking.DragonObjectiveTracking;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnderDragonFight.class)
public abstract class EnderDragonFightMixin {
    /**
     * Shadow of the fight's level, passed on unchanged to the tracking.
     */
    @Shadow private ServerLevel level;

    @Inject(method = "respawnDragon", at = @At("HEAD"))
    private void vanillaprogression$confirmRespawnRitual(List<EndCrystal> crystals, CallbackInfo callback) {
        DragonObjectiveTracking.confirmRespawnRitual(level);
    }
}
