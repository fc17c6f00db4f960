package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {
    /**
     * Runs where the rolled loot of a catch is stored, once per catch, and hands the loot back
     * unchanged. The hook's position stands for where the fish was caught.
     */
    @ModifyVariable(method = "retrieve", at = @At("STORE"))
    private List<ItemStack> vanillaprogression$recordCatch(List<ItemStack> loot) {
        FishingHook hook = (FishingHook) (Object) this;
        if (hook.getPlayerOwner() instanceof ServerPlayer serverPlayer) {
            ProgressionManager.recordFishingLoot(serverPlayer, hook.blockPosition(), loot);
            InventoryScanScheduler.requestScan(serverPlayer);
        }
        return loot;
    }
}
