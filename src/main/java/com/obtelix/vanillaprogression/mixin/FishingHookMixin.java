package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {
    /**
     * Runs where the catch is counted in the player's statistics, once the loot is rolled, so only
     * a real catch reaches the tracker. The hook's position stands for where the fish was caught.
     */
    @Inject(
            method = "retrieve",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Player;awardStat(Lnet/minecraft/resources/Identifier;)V"
            ),
            locals = LocalCapture.CAPTURE_FAILHARD
    )
    private void vanillaprogression$recordCatch(
            ItemStack rod,
            CallbackInfoReturnable<Integer> callback,
            Player player,
            int damage,
            List<ItemStack> loot
    ) {
        if (player instanceof ServerPlayer serverPlayer) {
            FishingHook hook = (FishingHook) (Object) this;
            ProgressionManager.recordFishingLoot(serverPlayer, hook.blockPosition(), loot);
            InventoryScanScheduler.requestScan(serverPlayer);
        }
    }
}
