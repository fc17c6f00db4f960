/*
 * Gates and counts item pickups from item entities on the server. At the start of a touch, the
 * restriction resolver decides whether the player may acquire the ground stack, and a denial
 * explains the reason and cancels the whole touch. An allowed touch snapshots a copy of the stack
 * and its count into two per-entity fields. The end of the same touch compares that count with
 * what is left on the entity, records obtain objectives for the difference and resets the
 * snapshot.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.enforcement.ProgressionItemAccess;
import com.obtelix.vanillaprogression.enforcement.RestrictionResolver;
import com.obtelix.vanillaprogression.enforcement.RestrictionResult;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    /**
     * Empty means no allowed touch is pending, which makes the RETURN handler do nothing.
     */
    @Unique private ItemStack vanillaprogression$pickupStack = ItemStack.EMPTY;
    @Unique private int vanillaprogression$pickupCount;

    @Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
    private void vanillaprogression$capturePickup(Player player, CallbackInfo callback) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        ItemStack stack = ((ItemEntity) (Object) this).getItem();
        RestrictionResult restriction = RestrictionResolver.acquisition(serverPlayer, stack);
        if (!restriction.allowed()) {
            ProgressionItemAccess.explainAcquireDenied(serverPlayer, stack, restriction);
            callback.cancel();
            return;
        }

        // The entity's own stack is shrunk in place by the pickup, so a copy keeps the item that
        // was on the ground for recording.
        this.vanillaprogression$pickupStack = stack.copy();
        this.vanillaprogression$pickupCount = stack.getCount();
    }

    @Inject(method = "playerTouch", at = @At("RETURN"))
    private void vanillaprogression$recordPickup(Player player, CallbackInfo callback) {
        if (!(player instanceof ServerPlayer serverPlayer) || this.vanillaprogression$pickupStack.isEmpty()) {
            return;
        }

        int remaining = ((ItemEntity) (Object) this).getItem().getCount();
        // For example, 12 on the ground and 5 left after the touch gives 7 picked up; the max with
        // 0 stops a grown stack from producing a negative count.
        int pickedUp = Math.max(0, this.vanillaprogression$pickupCount - remaining);
        if (pickedUp > 0) {
            ProgressionManager.recordItem(serverPlayer, ObjectiveType.OBTAIN_ITEM, this.vanillaprogression$pickupStack, pickedUp);
            ProgressionManager.recordItem(serverPlayer, ObjectiveType.OBTAIN_ITEM_TAG, this.vanillaprogression$pickupStack, pickedUp);
            InventoryScanScheduler.requestScan(serverPlayer);
        }
        // Resetting here keeps a later touch that HEAD did not snapshot, such as a client-side
        // one, from reusing this stack.
        this.vanillaprogression$pickupStack = ItemStack.EMPTY;
        this.vanillaprogression$pickupCount = 0;
    }
}
