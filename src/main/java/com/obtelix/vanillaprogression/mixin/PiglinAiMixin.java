/*
 * Links a piglin's barter output to the player who supplied the gold. A direct hand-over and a
 * pickup of a dropped ingot each push a candidate owner at HEAD and pop it at RETURN. When the
 * hand-over was consumed, or the piglin then holds gold in its off hand, the owner and game time
 * are attached to the piglin. When the piglin produces barter items, those attachments are read
 * and cleared. The barter and its items are credited to the owner if the barter is within the
 * timeout and the owner is online.
 */
package com.obtelix.vanillaprogression.mixin;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.persistence.ModAttachments;
import com.obtelix.vanillaprogression.tracking.InventoryScanScheduler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PiglinAi.class)
public abstract class PiglinAiMixin {
    /**
     * A barter output arriving more than 1200 ticks after the gold was handed over is not
     * credited.
     */
    @Unique private static final long BARTER_TIMEOUT_TICKS = 1200L;
    /**
     * Pushed when a call has no eligible owner, so every HEAD pushes exactly one entry and each
     * RETURN pop stays paired with it.
     */
    @Unique private static final UUID NO_OWNER = new UUID(0L, 0L);
    // Owners captured at HEAD and consumed at RETURN; a stack keeps nested calls paired.
    @Unique private static final ThreadLocal<Deque<UUID>> VANILLAPROGRESSION$DIRECT = ThreadLocal.withInitial(ArrayDeque::new);
    @Unique private static final ThreadLocal<Deque<UUID>> VANILLAPROGRESSION$DROPPED = ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "mobInteract", at = @At("HEAD"))
    private static void vanillaprogression$captureDirectBarter(ServerLevel level, Piglin piglin, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> callback) {
        // The hand is checked at HEAD, before the interaction runs, and only a server player
        // holding a gold ingot in the interacting hand qualifies.
        UUID owner = player instanceof ServerPlayer && player.getItemInHand(hand).is(Items.GOLD_INGOT)
                ? player.getUUID()
                : NO_OWNER;
        VANILLAPROGRESSION$DIRECT.get().push(owner);
    }

    @Inject(method = "mobInteract", at = @At("RETURN"))
    private static void vanillaprogression$rememberDirectBarter(ServerLevel level, Piglin piglin, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> callback) {
        Deque<UUID> owners = VANILLAPROGRESSION$DIRECT.get();
        UUID owner = owners.poll();
        // Drops the thread's deque once the outermost call returns, so no empty deque lingers on
        // the thread.
        if (owners.isEmpty()) VANILLAPROGRESSION$DIRECT.remove();
        // A null owner means the deque was empty; only an interaction the game consumed counts as
        // a hand-over.
        if (owner != null && !owner.equals(NO_OWNER) && callback.getReturnValue().consumesAction()) {
            remember(piglin, owner, level.getGameTime());
        }
    }

    @Inject(method = "pickUpItem", at = @At("HEAD"))
    private static void vanillaprogression$captureDroppedBarter(ServerLevel level, Piglin piglin, ItemEntity itemEntity, CallbackInfo callback) {
        // Only a gold ingot whose item entity records a server player as owner yields a candidate.
        Entity owner = itemEntity.getOwner();
        VANILLAPROGRESSION$DROPPED.get().push(
                itemEntity.getItem().is(Items.GOLD_INGOT) && owner instanceof ServerPlayer
                        ? owner.getUUID()
                        : NO_OWNER
        );
    }

    @Inject(method = "pickUpItem", at = @At("RETURN"))
    private static void vanillaprogression$rememberDroppedBarter(ServerLevel level, Piglin piglin, ItemEntity itemEntity, CallbackInfo callback) {
        Deque<UUID> owners = VANILLAPROGRESSION$DROPPED.get();
        UUID owner = owners.poll();
        if (owners.isEmpty()) VANILLAPROGRESSION$DROPPED.remove();
        // Gold in the off hand after the pickup is what marks the ingot as accepted.
        if (owner != null && !owner.equals(NO_OWNER) && piglin.getOffhandItem().is(Items.GOLD_INGOT)) {
            remember(piglin, owner, level.getGameTime());
        }
    }

    @Inject(method = "getBarterResponseItems", at = @At("RETURN"))
    private static void vanillaprogression$recordBarterOutput(Piglin piglin, CallbackInfoReturnable<List<ItemStack>> callback) {
        // Both attachments are removed before any check, so a rejected or timed-out barter cannot
        // leave an owner behind for the next one.
        UUID owner = piglin.getAttached(ModAttachments.PENDING_BARTER_OWNER);
        Long recordedTick = piglin.getAttached(ModAttachments.PENDING_BARTER_TICK);
        piglin.removeAttached(ModAttachments.PENDING_BARTER_OWNER);
        piglin.removeAttached(ModAttachments.PENDING_BARTER_TICK);
        if (owner == null || recordedTick == null
                || !(piglin.level() instanceof ServerLevel level)
                || level.getGameTime() - recordedTick > BARTER_TIMEOUT_TICKS
                || callback.getReturnValue().isEmpty()) {
            return;
        }
        // The lookup by UUID returns null for a player who is offline, and then nothing is
        // credited.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
        if (player == null) return;
        ProgressionManager.record(player, ObjectiveType.BARTER_WITH_PIGLIN, "", 1);
        for (ItemStack stack : callback.getReturnValue()) {
            ProgressionManager.recordItem(player, ObjectiveType.BARTER_OUTPUT, stack, stack.getCount());
        }
        InventoryScanScheduler.requestScan(player);
    }

    @Unique
    private static void remember(Piglin piglin, UUID owner, long tick) {
        piglin.setAttached(ModAttachments.PENDING_BARTER_OWNER, owner);
        piglin.setAttached(ModAttachments.PENDING_BARTER_TICK, tick);
    }
}
