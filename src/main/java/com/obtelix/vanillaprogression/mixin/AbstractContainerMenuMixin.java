/*
 * Hooks container menu clicks on the server. At the start of a click it denies taking a locked
 * item from any slot outside the player's own inventory. It also refuses clicks on result slots
 * whose item fails the crafting restriction, and resends the menu to the client after each denial.
 * For a cartography table output click with a filled map and paper, it snapshots both input counts
 * at the start and compares them at the end to record a map expansion. Each click that is not
 * cancelled ends by requesting an inventory scan.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.enforcement.ProgressionItemAccess;
import com.obtelix.vanillaprogression.enforcement.RestrictionResolver;
import com.obtelix.vanillaprogression.enforcement.RestrictionResult;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {

    @Shadow
    public NonNullList<Slot> slots;

    /**
     * Count of the filled map in slot 0, captured at the start of a qualifying cartography click
     * and compared at the end.
     */
    @Unique
    private int vanillaprogression$mapCountBefore;

    /**
     * Count of paper in slot 1, captured alongside the map count.
     */
    @Unique
    private int vanillaprogression$paperCountBefore;

    /**
     * Recomputed at the start of each in-range server click and cleared at the end of any click
     * that is not cancelled.
     */
    @Unique
    private boolean vanillaprogression$cartographyExpansionPending;

    /**
     * Server-side gate for menu clicks. Denies taking locked items from
     * external slots and clicks on result slots of locked recipes, then
     * resyncs the menu to the client.
     */
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void vanillaprogression$secureClick(
            int slotId,
            int button,
            ContainerInput input,
            Player player,
            CallbackInfo callback
    ) {
        // Client-side calls and ids outside the slot list skip every check, including the
        // outside-window click id of -999.
        if (!(player instanceof ServerPlayer serverPlayer)
                || slotId < 0 || slotId >= this.slots.size()) {
            return;
        }
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        Slot slot = this.slots.get(slotId);
        // The external-transfer check runs first, so a denial there cancels before any cartography
        // snapshot is taken.
        if (vanillaprogression$denyLockedExternalTransfer(
                menu, slotId, input, serverPlayer)) {
            callback.cancel();
            return;
        }
        // Slot 2 is the table's output here; a pending expansion needs a filled map in slot 0,
        // paper in slot 1 and a non-empty output.
        this.vanillaprogression$cartographyExpansionPending = menu instanceof CartographyTableMenu
                && slotId == 2
                && this.slots.get(0).getItem().is(Items.FILLED_MAP)
                && this.slots.get(1).getItem().is(Items.PAPER)
                && !slot.getItem().isEmpty();
        if (this.vanillaprogression$cartographyExpansionPending) {
            this.vanillaprogression$mapCountBefore = this.slots.get(0).getItem().getCount();
            this.vanillaprogression$paperCountBefore = this.slots.get(1).getItem().getCount();
        }
        // Only result slots go on to the crafting restriction; other clicks continue into vanilla
        // handling.
        if (!vanillaprogression$isResultSlot(menu, slotId, slot)) {
            return;
        }
        ItemStack result = slot.getItem();
        RestrictionResult restriction = RestrictionResolver.crafting(serverPlayer, result);
        if (restriction.allowed()) {
            return;
        }
        RestrictionResolver.explain(serverPlayer, restriction);
        // Resending the full menu state restores whatever the client showed as taken before the
        // server refused it.
        menu.sendAllDataToRemote();
        callback.cancel();
    }

    /**
     * Returns whether the click would take a locked item out of a slot that
     * does not belong to the player's inventory, including collect-all.
     */
    @Unique
    private boolean vanillaprogression$denyLockedExternalTransfer(
            AbstractContainerMenu menu,
            int slotId,
            ContainerInput input,
            ServerPlayer player
    ) {
        // Drag-based quick-craft clicks are let through by this check.
        if (input == ContainerInput.QUICK_CRAFT) {
            // Quick-craft drags are not checked here.
            return false;
        }
        // Collect-all looks at each non-player slot whose item could merge into the carried stack;
        // an empty carried stack matches any item. The first locked match denies the whole click.
        if (input == ContainerInput.PICKUP_ALL) {
            ItemStack carried = menu.getCarried();
            for (Slot candidate : this.slots) {
                ItemStack stack = candidate.getItem();
                if (candidate.container == player.getInventory()
                        || stack.isEmpty()
                        || (!carried.isEmpty()
                        && !ItemStack.isSameItemSameComponents(carried, stack))) {
                    continue;
                }
                RestrictionResult restriction =
                        RestrictionResolver.acquisition(player, stack);
                if (!restriction.allowed()) {
                    ProgressionItemAccess.explainAcquireDenied(
                            player, stack, restriction);
                    menu.sendAllDataToRemote();
                    return true;
                }
            }
            return false;
        }
        Slot source = this.slots.get(slotId);
        ItemStack sourceStack = source.getItem();
        // Items already in the player's own inventory never count as acquiring something new.
        if (source.container == player.getInventory() || sourceStack.isEmpty()) {
            return false;
        }
        RestrictionResult restriction =
                RestrictionResolver.acquisition(player, sourceStack);
        if (restriction.allowed()) {
            return false;
        }
        // Result slots are excluded because clicking one with a matching carried stack takes more
        // output instead of depositing. Example: carrying locked iron onto a chest slot of the
        // same iron is allowed, while clicking that slot with an empty hand is denied.
        boolean depositingSameStack = input == ContainerInput.PICKUP
                && !vanillaprogression$isResultSlot(menu, slotId, source)
                && !menu.getCarried().isEmpty()
                && ItemStack.isSameItemSameComponents(
                menu.getCarried(), sourceStack);
        if (depositingSameStack) {
            // Putting the carried stack onto a matching slot does not acquire
            // a new item from it.
            return false;
        }
        ProgressionItemAccess.explainAcquireDenied(
                player, sourceStack, restriction);
        menu.sendAllDataToRemote();
        return true;
    }

    /** Records a completed map expansion and schedules an inventory scan. */
    @Inject(method = "clicked", at = @At("TAIL"))
    private void vanillaprogression$recordMenuOutcome(
            int slotId,
            int button,
            ContainerInput input,
            Player player,
            CallbackInfo callback
    ) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // An expansion is recorded if either input emptied or fell below its snapshot. Example:
        // paper 5 before the click and 4 after records one EXPAND_MAP.
        if (vanillaprogression$cartographyExpansionPending
                && (this.slots.get(0).getItem().isEmpty()
                || this.slots.get(1).getItem().isEmpty()
                || this.slots.get(0).getItem().getCount()
                < this.vanillaprogression$mapCountBefore
                || this.slots.get(1).getItem().getCount()
                < this.vanillaprogression$paperCountBefore)) {
            ProgressionManager.record(
                    serverPlayer, ObjectiveType.EXPAND_MAP, "", 1L);
        }
        // Resetting here keeps a snapshot from leaking into the next click.
        this.vanillaprogression$cartographyExpansionPending = false;
        this.vanillaprogression$mapCountBefore = 0;
        this.vanillaprogression$paperCountBefore = 0;
        // The scan is requested after each server click that reaches this point, whatever the
        // click did.
        InventoryScanScheduler.requestScan(serverPlayer);
    }

    /**
     * Crafting and furnace menus compare the slot object, combiner menus compare the slot index,
     * any merchant result slot counts, and a stonecutter uses index 1. Other menus report no
     * result slot.
     */
    private static boolean vanillaprogression$isResultSlot(
            AbstractContainerMenu menu,
            int slotId,
            Slot slot
    ) {
        if (menu instanceof AbstractCraftingMenu craftingMenu) {
            return craftingMenu.getResultSlot() == slot;
        }
        if (menu instanceof AbstractFurnaceMenu furnaceMenu) {
            return furnaceMenu.getResultSlot() == slot;
        }
        if (menu instanceof ItemCombinerMenu combinerMenu) {
            return combinerMenu.getResultSlot() == slotId;
        }
        if (slot instanceof MerchantResultSlot) {
            return true;
        }
        return menu instanceof StonecutterMenu && slotId == 1;
    }
}
