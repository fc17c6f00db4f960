/*
 * Counts one completed use, such as eating or drinking, by a server player as the stack's
 * finish-use step begins. The stack is copied at HEAD, before the step can shrink or replace it.
 * The copy is then recorded against both the item and item-tag consumption objectives, and an
 * inventory rescan is queued.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    @Inject(method = "finishUsingItem", at = @At("HEAD"))
    private void vanillaprogression$recordCompletedConsumption(Level level, LivingEntity entity, CallbackInfoReturnable<ItemStack> callback) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        // The copy keeps the recorded item intact even after the stack's count drops to zero.
        ItemStack consumed = ((ItemStack) (Object) this).copy();
        ProgressionManager.recordItem(player, ObjectiveType.CONSUME_ITEM, consumed, 1);
        ProgressionManager.recordItem(player, ObjectiveType.CONSUME_ITEM_TAG, consumed, 1);
        InventoryScanScheduler.requestScan(player);
    }
}
