package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantResultSlot.class)
public abstract class MerchantResultSlotMixin {
    @Shadow @Final private Merchant merchant;

    @Inject(method = "onTake", at = @At("TAIL"))
    private void vanillaprogression$recordCompletedTrade(Player player, ItemStack result, CallbackInfo callback) {
        // An empty result means nothing was taken from the slot.
        if (!(player instanceof ServerPlayer serverPlayer) || result.isEmpty()) {
            return;
        }
        // Every take counts as one trade. The output also counts as an obtained item, by its stack
        // size.
        ProgressionManager.record(serverPlayer, ObjectiveType.TRADE_WITH_VILLAGER, "", 1);
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.TRADE_OUTPUT, result, result.getCount());
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.OBTAIN_ITEM, result, result.getCount());
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.OBTAIN_ITEM_TAG, result, result.getCount());
        // Other merchants get only the trade and item records above.
        if (this.merchant instanceof Villager villager) {
            // A profession without a registry key is treated like "minecraft:none".
            String profession = villager.getVillagerData().profession().unwrapKey()
                    .map(key -> key.identifier().toString())
                    .orElse("minecraft:none");
            // Jobless and nitwit villagers never count toward distinct professions.
            if (!profession.equals("minecraft:none") && !profession.equals("minecraft:nitwit")) {
                ProgressionManager.recordDistinct(serverPlayer, ObjectiveType.TRADE_PROFESSION, "", profession);
            }
            // Uses the villager's level at the time of the take. A master trade records both
            // journeyman and master, and every take repeats those records.
            int level = villager.getVillagerData().level();
            if (level >= 3) {
                ProgressionManager.record(serverPlayer, ObjectiveType.LEVEL_VILLAGER, "minecraft:journeyman", 1);
            }
            if (level >= 5) {
                ProgressionManager.record(serverPlayer, ObjectiveType.LEVEL_VILLAGER, "minecraft:master", 1);
                ProgressionManager.record(serverPlayer, ObjectiveType.TRADE_MASTER_VILLAGER, "", 1);
            }
        }
        InventoryScanScheduler.requestScan(serverPlayer);
    }
}
