package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BucketItem.class)
public abstract class BucketItemMixin {
    /**
     * This is set at HEAD and reset to EMPTY at its RETURN, so a later use never sees a stale
     * bucket. Only a server player's use touches it: in single-player the client thread runs use on
     * this same item too.
     */
    @Unique
    private ItemStack vanillaprogression$bucketBefore = ItemStack.EMPTY;

    @Inject(method = "use", at = @At("HEAD"))
    private void vanillaprogression$captureBucket(Level level, Player player, InteractionHand hand,
                                                  CallbackInfoReturnable<InteractionResult> callback) {
        // The held stack is copied because use can replace or shrink it.
        if (player instanceof ServerPlayer) {
            vanillaprogression$bucketBefore = player.getItemInHand(hand).copy();
        }
    }

    @Inject(method = "use", at = @At("RETURN"))
    private void vanillaprogression$recordSuccessfulEmpty(Level level, Player player, InteractionHand hand,
                                                          CallbackInfoReturnable<InteractionResult> callback) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (!vanillaprogression$bucketBefore.isEmpty() && callback.getReturnValue().consumesAction()) {
            // This is the id of the bucket held before use, for example "minecraft:water_bucket".
            String id = BuiltInRegistries.ITEM.getKey(vanillaprogression$bucketBefore.getItem()).toString();
            // Using an empty bucket fills it, so only a filled bucket counts as emptied.
            if (!id.equals("minecraft:bucket")) {
                ProgressionManager.record(serverPlayer, ObjectiveType.EMPTY_BUCKET, id, 1);
            }
            // A scan is requested for any consuming use, including filling an empty bucket.
            InventoryScanScheduler.requestScan(serverPlayer);
        }
        vanillaprogression$bucketBefore = ItemStack.EMPTY;
    }
}
