/*
 * Forwards each resource drop that Block.popResource is about to spawn, with its level, position
 * and stack, to ChorusHarvestTracking.recordDrop.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.tracking.ChorusHarvestTracking;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public abstract class BlockMixin {
    @Inject(method = "popResource", at = @At("HEAD"))
    private static void vanillaprogression$recordActualChorusDrop(Level level, BlockPos position, ItemStack stack,
                                                                  CallbackInfo callback) {
        // Nothing is filtered here; each drop from every block type is passed on.
        ChorusHarvestTracking.recordDrop(level, position, stack);
    }
}
