/*
 * Reacts to each criterion awarded to a player and records the advancement's id as completed once
 * all of its criteria are done. Two specific advancements also count as a raid win and a full
 * beacon. Each completion then triggers a reconcile pass over all of the player's advancements.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerAdvancements.class)
public abstract class PlayerAdvancementsMixin {
    @Shadow private ServerPlayer player;

    @Shadow public abstract AdvancementProgress getOrStartProgress(AdvancementHolder advancement);

    @Inject(method = "award", at = @At("RETURN"))
    private void vanillaprogression$recordCompletedAdvancement(AdvancementHolder advancement, String criterion, CallbackInfoReturnable<Boolean> callback) {
        // The award must have returned true, and the advancement must be fully done. An
        // advancement with criteria still open is skipped until its last criterion is granted.
        if (!Boolean.TRUE.equals(callback.getReturnValue()) || !this.getOrStartProgress(advancement).isDone()) {
            return;
        }
        String id = advancement.id().toString();
        ProgressionManager.record(this.player, ObjectiveType.COMPLETE_ADVANCEMENT, id, 1);
        if (id.equals("minecraft:adventure/hero_of_the_village")) {
            ProgressionManager.record(this.player, ObjectiveType.WIN_RAID, "", 1);
        }
        if (id.equals("minecraft:nether/create_full_beacon")) {
            ProgressionManager.record(this.player, ObjectiveType.FULL_BEACON, "", 1);
        }
        // Runs after the specific records above, so the reconcile pass sees them.
        ProgressionManager.reconcileAllAdvancements(this.player);
    }
}
