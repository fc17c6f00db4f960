/*
 * Enforces and records crafting on result slots, server side only. A take first passes the
 * crafting rule check in onTake, and a denied take is explained, resynced and cancelled. An
 * allowed take with a positive removed count then credits craft and obtain objectives and queues
 * an inventory scan.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.enforcement.RestrictionResolver;
import com.obtelix.vanillaprogression.enforcement.RestrictionResult;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ResultSlot.class)
public abstract class ResultSlotMixin {
    /**
     * Shadowed vanilla fields: the slot's owning player and the number of items removed from the
     * slot, both read in the recording hook.
     */
    @Shadow @Final private Player player;
    @Shadow private int removeCount;

    @Inject(method = "onTake", at = @At("HEAD"), cancellable = true)
    private void vanillaprogression$denyLockedTake(
            Player takingPlayer,
            ItemStack craftedItem,
            CallbackInfo callback
    ) {
        if (!(takingPlayer instanceof ServerPlayer player)) {
            return;
        }
        RestrictionResult restriction = RestrictionResolver.crafting(player, craftedItem);
        if (!restriction.allowed()) {
            RestrictionResolver.explain(player, restriction);
            // Resends the whole menu so the client's view of the slot and cursor matches the
            // server once the take is cancelled.
            player.containerMenu.sendAllDataToRemote();
            callback.cancel();
        }
    }

    @Inject(method = "checkTakeAchievements", at = @At("HEAD"))
    private void vanillaprogression$recordCraftedResult(ItemStack craftedItem, CallbackInfo callback) {
        // Runs at HEAD so removeCount is read before the vanilla body runs, and the crafting rule
        // is checked again so a denied result is not credited here.
        if (this.player instanceof ServerPlayer player
                && !craftedItem.isEmpty()
                && this.removeCount > 0
                && RestrictionResolver.crafting(player, craftedItem).allowed()) {
            // Each objective gets the same amount: a take with removeCount 4 credits 4 to all four
            // objective types.
            ProgressionManager.recordItem(
                    player, ObjectiveType.CRAFT_ITEM, craftedItem, this.removeCount
            );
            ProgressionManager.recordItem(
                    player, ObjectiveType.CRAFT_ITEM_TAG, craftedItem, this.removeCount
            );
            ProgressionManager.recordItem(
                    player, ObjectiveType.OBTAIN_ITEM, craftedItem, this.removeCount
            );
            ProgressionManager.recordItem(
                    player, ObjectiveType.OBTAIN_ITEM_TAG, craftedItem, this.removeCount
            );
            InventoryScanScheduler.requestScan(player);
        }
    }
}
