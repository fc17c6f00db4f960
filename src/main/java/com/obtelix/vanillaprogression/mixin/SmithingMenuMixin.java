/*
 * Records progression when a server player takes a non-empty result from a smithing table. Obtain
 * objectives are credited with the stack count on every such take, while the smithing upgrade
 * objective is credited once, only when the captured inputs form a valid netherite upgrade; an
 * inventory scan is then queued.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;
import com.obtelix.vanillaprogression.tracking.SmithingUpgradeRecord;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SmithingMenu.class)
public abstract class SmithingMenuMixin {

    @Inject(method = "onTake", at = @At("HEAD"))
    private void vanillaprogression$recordSmithingUpgrade(Player player, ItemStack upgraded, CallbackInfo callback) {
        if (player instanceof ServerPlayer serverPlayer && !upgraded.isEmpty()) {
            // Captured at HEAD, so the menu's inputs are read before the vanilla take logic runs.
            SmithingUpgradeRecord upgrade = SmithingUpgradeRecord.capture((SmithingMenu) (Object) this, upgraded);
            if (upgrade.validNetheriteUpgrade()) {
                ProgressionManager.recordItem(
                        serverPlayer, ObjectiveType.SMITHING_UPGRADE, upgrade.output(), 1L
                );
            }
            // A take of 2 items credits 2 to each obtain objective, whatever the upgrade check
            // decided.
            ProgressionManager.recordItem(
                    serverPlayer, ObjectiveType.OBTAIN_ITEM, upgraded, upgraded.getCount()
            );
            ProgressionManager.recordItem(
                    serverPlayer, ObjectiveType.OBTAIN_ITEM_TAG, upgraded, upgraded.getCount()
            );
            InventoryScanScheduler.requestScan(serverPlayer);
        }
    }
}
