/*
 * Vetoes mayPickup on the server by forcing it to return false. Items in slots outside the
 * player's own inventory must pass the acquisition rule, and result slots must also pass the
 * crafting rule, so a crafted item can be denied by either.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.enforcement.ProgressionItemAccess;
import com.obtelix.vanillaprogression.enforcement.RestrictionResolver;
import com.obtelix.vanillaprogression.enforcement.RestrictionResult;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Denies picking up locked items from slots outside the player's inventory, and
 * additionally enforces the crafting rule for output slots.
 */
@Mixin(Slot.class)
public abstract class SlotMixin {

    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void vanillaprogression$denyLockedPickup(
            Player player,
            CallbackInfoReturnable<Boolean> callback
    ) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        Slot slot = (Slot) (Object) this;
        // Slots of the player's own inventory skip the acquisition check.
        if (slot.container != serverPlayer.getInventory()) {
            // Checks whatever stack sits in the slot; a denial explains itself and makes mayPickup
            // return false without reaching the crafting check.
            RestrictionResult acquisition = RestrictionResolver.acquisition(
                    serverPlayer, slot.getItem()
            );
            if (!acquisition.allowed()) {
                ProgressionItemAccess.explainAcquireDenied(serverPlayer, slot.getItem(), acquisition);
                callback.setReturnValue(false);
                return;
            }
        }

        // Ordinary slots stop here, and only result slots go on to the crafting rule.
        if (!((Object) this instanceof ResultSlot)) {
            return;
        }
        // Mirrors the check in the result slot's take hook, so a locked result can neither be
        // picked up nor taken.
        RestrictionResult restriction = RestrictionResolver.crafting(serverPlayer, slot.getItem());
        if (!restriction.allowed()) {
            RestrictionResolver.explain(serverPlayer, restriction);
            callback.setReturnValue(false);
        }
    }
}
