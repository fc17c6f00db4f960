/*
 * Stops a server player's cross-dimension teleport into the Nether or the End until a named quest
 * is complete. The check runs before the vanilla teleport logic, and a blocked move shows an
 * action-bar message and returns null instead of the teleported player.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.enforcement.RestrictionResolver;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerPortalMixin {

    /**
     * Blocks travel to locked dimensions before the vanilla teleport runs.
     */
    @Inject(method = "teleport", at = @At("HEAD"), cancellable = true)
    private void vanillaprogression$blockLockedDimensionTravel(
            TeleportTransition transition,
            CallbackInfoReturnable<ServerPlayer> callback
    ) {
        // Casting through Object reaches the patched instance as its real type.
        var player = (ServerPlayer) (Object) this;
        // A disabled mod, an unlocked portal setting, a bypassing player or a teleport that stays in
        // the player's dimension skips both dimension checks.
        if (!ConfigManager.server().enabled
                || !ConfigManager.server().lockPortalUsage
                || RestrictionResolver.bypasses(player)
                || transition.newLevel().dimension().equals(player.level().dimension())) {
            return;
        }

        // Nether entry needs the portal_construction quest, and the true flag sends the message to
        // the action bar rather than chat.
        if (transition.newLevel().dimension().equals(Level.NETHER)
                && !ProgressionManager.isQuestComplete(player, "portal_construction")) {
            player.sendSystemMessage(
                    Component.translatable("lock.vanillaprogression.nether_access"), true
            );
            // Setting a return value on a cancellable injection cancels the teleport, so no
            // vanilla travel code runs.
            callback.setReturnValue(null);
            return;
        }

        // End entry needs the_portal_awaits, and other target dimensions pass through unchecked.
        if (transition.newLevel().dimension().equals(Level.END)
                && !ProgressionManager.isQuestComplete(player, "the_portal_awaits")) {
            player.sendSystemMessage(
                    Component.translatable("lock.vanillaprogression.end_portal_travel"), true
            );
            callback.setReturnValue(null);
        }
    }
}
