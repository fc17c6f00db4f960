/*
 * Wraps RestrictionResolver's acquisition and item-use checks for callers that want a boolean or
 * the blocking unlock. It also builds the message naming what must be unlocked.
 * explainAcquireDenied sends that message to the player's action bar, rate-limited through a
 * static map shared across calls.
 */
package com.obtelix.vanillaprogression.enforcement;

import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.progression.definition.UnlockDefinition;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Server-side helpers for item acquisition and use restrictions. */
public final class ProgressionItemAccess {
    /**
     * Last game time a message went out for each player, item and unlock triple, so a different
     * item or unlock has its own cooldown.
     */
    private static final Map<MessageKey, Long> LAST_ACQUISITION_MESSAGE = new HashMap<>();

    private ProgressionItemAccess() {}

    public static Optional<UnlockDefinition> requiredAge(ServerPlayer player, ItemStack stack) {
        RestrictionResult result = RestrictionResolver.acquisition(player, stack);
        // Empty means acquisition is allowed, including when the feature is disabled or the player
        // bypasses it.
        return result.allowed() ? Optional.empty() : Optional.of(result.requirement());
    }

    /** Determines whether a live player may obtain the supplied stack. */
    public static boolean canAcquire(ServerPlayer player, ItemStack stack) {
        return RestrictionResolver.acquisition(player, stack).allowed();
    }

    /** Determines whether a live player may use the supplied stack. */
    public static boolean canUse(ServerPlayer player, ItemStack stack) {
        return RestrictionResolver.itemUse(player, stack).allowed();
    }

    public static Component lockedMessage(ItemStack stack, UnlockDefinition requirement) {
        // Names the chapter when the unlock requires a stage and otherwise the quest; an unlock
        // that requires both shows only the chapter.
        Component requirementName = !requirement.requiredStage().isBlank()
                ? Component.translatable("chapter.vanillaprogression." + requirement.requiredStage() + ".title")
                : Component.translatable("quest.vanillaprogression." + requirement.requiredQuest() + ".title");
        return Component.translatable("message.vanillaprogression.locked_acquisition", stack.getHoverName(),
                requirementName);
    }

    public static void explainAcquireDenied(ServerPlayer player, ItemStack stack, RestrictionResult result) {
        if (result.allowed() || result.requirement() == null) return;
        // The registry key of the item, not the stack, goes into the key, so stacks of the same
        // item with different counts or data share one cooldown.
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        MessageKey key = new MessageKey(player.getUUID(), itemId, result.requirement().id());
        long now = player.level().getGameTime();
        // Far enough in the past that the subtraction below cannot overflow.
        long previous = LAST_ACQUISITION_MESSAGE.getOrDefault(key, Long.MIN_VALUE / 2);
        // Worked example: with a cooldown of 40 and a last message at tick 100, a denial at tick
        // 130 stays silent (30 < 40) and one at tick 140 is sent and recorded.
        if (now - previous < ConfigManager.server().messageCooldownTicks) return;
        LAST_ACQUISITION_MESSAGE.put(key, now);
        // The timestamp is stored before the connection check, so a player without a connection
        // still starts a cooldown.
        if (player.connection != null) player.sendSystemMessage(lockedMessage(stack, result.requirement()), true);
    }

    /**
     * Record equality over all three fields is what lets this serve as the map key.
     */
    private record MessageKey(UUID player, String item, String requirement) {}
}
