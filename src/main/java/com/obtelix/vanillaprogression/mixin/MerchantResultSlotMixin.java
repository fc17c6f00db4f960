/*
 * Records villager and merchant trades when a player takes the result slot's stack. At the start
 * of the take, a copy of the active offer's result is stored. The end of the take uses the
 * handed-over stack, or that stored copy, to record the trade, the trade output and obtain
 * objectives. For villagers it also records a distinct profession, skipping none and nitwit, and
 * level milestones. An inventory rescan is queued last.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantResultSlot.class)
public abstract class MerchantResultSlotMixin {
    @Shadow @Final private Merchant merchant;
    /**
     * The merchant's input container, which also holds the currently selected offer read at HEAD.
     */
    @Shadow @Final private MerchantContainer slots;

    /** The active offer's result, kept at HEAD: the trade can clear the offer before TAIL. */
    @Unique private ItemStack vanillaprogression$offerResult = ItemStack.EMPTY;

    @Inject(method = "onTake", at = @At("HEAD"))
    private void vanillaprogression$captureOfferResult(Player player, ItemStack result, CallbackInfo callback) {
        MerchantOffer offer = this.slots.getActiveOffer();
        // With no active offer an empty stack is stored, so an empty take at TAIL then records
        // nothing.
        this.vanillaprogression$offerResult = offer == null ? ItemStack.EMPTY : offer.getResult().copy();
    }

    @Inject(method = "onTake", at = @At("TAIL"))
    private void vanillaprogression$recordCompletedTrade(Player player, ItemStack result, CallbackInfo callback) {
        // A shift-click hands over the stack after moving it into the inventory, so it is empty and
        // the offer's result stands for what was taken. Empty both ways means nothing was taken.
        if (result.isEmpty()) {
            result = this.vanillaprogression$offerResult;
        }
        if (!(player instanceof ServerPlayer serverPlayer) || result.isEmpty()) {
            return;
        }
        // The trade counts once per take, while the item objectives receive the stack's count, for
        // example 3 for a stack of 3 emeralds.
        ProgressionManager.record(serverPlayer, ObjectiveType.TRADE_WITH_VILLAGER, "", 1);
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.TRADE_OUTPUT, result, result.getCount());
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.OBTAIN_ITEM, result, result.getCount());
        ProgressionManager.recordItem(serverPlayer, ObjectiveType.OBTAIN_ITEM_TAG, result, result.getCount());
        if (this.merchant instanceof Villager villager) {
            // A profession without a registry key falls back to minecraft:none, which is then
            // excluded just like nitwit.
            String profession = villager.getVillagerData().profession().unwrapKey()
                    .map(key -> key.identifier().toString())
                    .orElse("minecraft:none");
            if (!profession.equals("minecraft:none") && !profession.equals("minecraft:nitwit")) {
                ProgressionManager.recordDistinct(serverPlayer, ObjectiveType.TRADE_PROFESSION, "", profession);
            }
            // Levels accumulate: level 5 records journeyman, master and the master-trade
            // objective; levels 3 and 4 record only journeyman; lower levels record neither.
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
