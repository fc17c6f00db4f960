/*
 * Credits smelting to the server player taking results out of a furnace-type block. At the start
 * of checkTakeAchievements it reads how many items the slot handed over and records them as
 * smelted and obtained. It also records a smoker or furnace objective chosen by block type, then
 * asks for an inventory rescan.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.FurnaceResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FurnaceResultSlot.class)
public abstract class FurnaceResultSlotMixin {
    @Shadow @Final private Player player;
    /**
     * Running count of items taken from this slot. It is read at HEAD because vanilla's
     * checkTakeAchievements resets it to 0.
     */
    @Shadow private int removeCount;

    @Inject(method = "checkTakeAchievements", at = @At("HEAD"))
    private void vanillaprogression$recordProcessedResult(ItemStack result, CallbackInfo callback) {
        Container container = ((FurnaceResultSlot) (Object) this).container;
        // Only slots backed by a furnace block entity are counted. An empty result or a count of 0
        // records nothing.
        if (!(player instanceof ServerPlayer serverPlayer)
                || result.isEmpty()
                || removeCount <= 0
                || !(container instanceof AbstractFurnaceBlockEntity furnace)) {
            return;
        }
        int amount = removeCount;
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.SMELT_ITEM, result, amount);
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.OBTAIN_ITEM, result, amount);
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.OBTAIN_ITEM_TAG, result, amount);
        // For example, taking 8 items from a smoker records 8 each for smelting, obtaining, the
        // item tag and the smoker. A blast furnace matches neither branch and gets only the first
        // three.
        if (furnace.getBlockState().is(Blocks.SMOKER)) {
            ProgressionManager.recordItem(serverPlayer, ObjectiveType.SMOKER_PROCESS, result, amount);
        } else if (furnace.getBlockState().is(Blocks.FURNACE)) {
            ProgressionManager.recordItem(serverPlayer, ObjectiveType.FURNACE_PROCESS, result, amount);
        }
        InventoryScanScheduler.requestScan(serverPlayer);
    }
}
