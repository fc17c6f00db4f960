/*
 * Credits enchanting to server players. The HEAD hook of clickMenuButton copies the item in the
 * enchanting slot and the cost of the chosen option, since vanilla alters that slot during the
 * call. The RETURN hook runs only when vanilla returned true. It records a top-tier enchant and a
 * distinct item category, then asks for an inventory rescan.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin {
    @Shadow @Final private Container enchantSlots;
    @Shadow @Final public int[] costs;

    @Unique private ItemStack vanillaprogression$input = ItemStack.EMPTY;
    @Unique private int vanillaprogression$selectedCost;

    @Inject(method = "clickMenuButton", at = @At("HEAD"))
    private void vanillaprogression$captureEnchantingSelection(
            Player player,
            int selection,
            CallbackInfoReturnable<Boolean> callback
    ) {
        vanillaprogression$input = enchantSlots.getItem(0).copy();
        // An index outside the costs array gives a cost of 0, which never meets the 30 threshold
        // below.
        vanillaprogression$selectedCost = selection >= 0 && selection < costs.length ? costs[selection] : 0;
    }

    @Inject(method = "clickMenuButton", at = @At("RETURN"))
    private void vanillaprogression$recordEnchantment(
            Player player,
            int selection,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if (!(player instanceof ServerPlayer serverPlayer)
                || !Boolean.TRUE.equals(callback.getReturnValue())
                || vanillaprogression$input.isEmpty()) {
            return;
        }
        // Either the third option (index 2) or any option costing 30 or more counts. For example,
        // option 1 at cost 30 is recorded as the highest tier.
        if (selection == 2 || vanillaprogression$selectedCost >= 30) {
            ProgressionManager.record(serverPlayer, ObjectiveType.ENCHANT_TIER, "minecraft:highest", 1);
        }
        // Tags are tried in the order armor, weapon, mining, so an item in several gets the first
        // match. An item in none gives a blank category and no record.
        String category = vanillaprogression$input.is(ItemTags.ARMOR_ENCHANTABLE) ? "armor"
                : vanillaprogression$input.is(ItemTags.WEAPON_ENCHANTABLE) ? "weapon"
                : vanillaprogression$input.is(ItemTags.MINING_ENCHANTABLE) ? "tool" : "";
        if (!category.isBlank()) {
            ProgressionManager.recordDistinct(serverPlayer, ObjectiveType.ENCHANT_CATEGORY, "", category);
        }
        InventoryScanScheduler.requestScan(serverPlayer);
    }
}
