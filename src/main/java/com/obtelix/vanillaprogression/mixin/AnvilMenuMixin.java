/*
 * When a server player takes a non-empty anvil output, it reads both input slots to credit
 * combine, book-application and repair objectives. It then credits the output as an obtained item
 * and as an obtained item tag, by stack count, and requests an inventory scan.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {

    @Inject(method = "onTake", at = @At("HEAD"))
    private void vanillaprogression$recordAnvilOperation(
            Player player,
            ItemStack output,
            CallbackInfo callback
    ) {
        if (!(player instanceof ServerPlayer serverPlayer) || output.isEmpty()) {
            return;
        }
        AnvilMenu menu = (AnvilMenu) (Object) this;
        // Read at the start of onTake, while the inputs are still in their slots.
        ItemStack left = menu.getSlot(0).getItem().copy();
        ItemStack right = menu.getSlot(1).getItem().copy();
        if (!left.isEmpty() && !right.isEmpty()) {
            ProgressionManager.record(
                    serverPlayer, ObjectiveType.ANVIL_COMBINE, "", 1L);
        }
        // Only applications that produce a non-book output count, so joining two enchanted books
        // into another book is not credited here.
        if ((left.is(Items.ENCHANTED_BOOK) || right.is(Items.ENCHANTED_BOOK))
                && !output.is(Items.ENCHANTED_BOOK)) {
            ProgressionManager.record(
                    serverPlayer, ObjectiveType.ANVIL_APPLY_BOOK, "", 1L);
        }
        // Repair means the left item was damaged and the output has less damage. Example: damage
        // 100 on the input and 40 on the output records ANVIL_REPAIR.
        if (left.isDamaged() && output.getDamageValue() < left.getDamageValue()) {
            ProgressionManager.record(
                    serverPlayer, ObjectiveType.ANVIL_REPAIR, "", 1L);
        }
        ProgressionManager.recordItem(
                serverPlayer, ObjectiveType.OBTAIN_ITEM, output, output.getCount());
        ProgressionManager.recordItem(
                serverPlayer, ObjectiveType.OBTAIN_ITEM_TAG, output, output.getCount());
        InventoryScanScheduler.requestScan(serverPlayer);
    }
}
