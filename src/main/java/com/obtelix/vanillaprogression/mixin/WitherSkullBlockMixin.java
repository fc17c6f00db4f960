/*
 * Credits a server player with a Wither summon when placing a skull raises the Wither count around
 * it. The HEAD hook stores the count before placement and the RETURN hook counts again in the same
 * box, so both must use the same bounds.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.WitherSkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Detects a Wither summon by counting Withers near a placed skull before and
 * after the placement.
 */
@Mixin(WitherSkullBlock.class)
public abstract class WitherSkullBlockMixin {

    /**
     * Lives on the block object, which every placement of this block type shares; it is written at
     * HEAD and read at RETURN of the same call.
     */
    @Unique
    private int vanillaprogression$withersBefore;

    @Inject(method = "setPlacedBy", at = @At("HEAD"))
    private void vanillaprogression$countWithersBefore(
            Level level,
            BlockPos pos,
            BlockState state,
            LivingEntity placer,
            ItemStack stack,
            CallbackInfo callback
    ) {
        // The one-block box at pos grown by 8 on every side spans 17 blocks per axis, centred on
        // the skull.
        vanillaprogression$withersBefore = level.getEntitiesOfClass(
                WitherBoss.class, new AABB(pos).inflate(8.0)
        ).size();
    }

    @Inject(method = "setPlacedBy", at = @At("RETURN"))
    private void vanillaprogression$recordWitherSummon(
            Level level,
            BlockPos pos,
            BlockState state,
            LivingEntity placer,
            ItemStack stack,
            CallbackInfo callback
    ) {
        // Non-player placers are ignored; with 1 Wither before and 2 after, the count rose and one
        // summon is recorded, even if several appeared.
        if (placer instanceof ServerPlayer player
                && level.getEntitiesOfClass(
                WitherBoss.class, new AABB(pos).inflate(8.0)
        ).size() > vanillaprogression$withersBefore) {
            // Record one summon only when more Withers exist nearby after the placement.
            ProgressionManager.record(
                    player, ObjectiveType.SUMMON_ENTITY, "minecraft:wither", 1L
            );
        }
    }
}
