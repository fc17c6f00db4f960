/*
 * Turns server-side player actions into progression records and blocks actions that
 * RestrictionResolver forbids, all through handlers that initialize registers on Fabric events.
 * Item, block and entity callbacks check restrictions first, then report to ProgressionManager,
 * and return FAIL or false to cancel a forbidden action. An end-of-tick loop runs dimension,
 * gateway and travel checks for every player each tick, biome, equipment and experience checks
 * every 20 ticks, and a full scan at the configured interval. The block-break BEFORE handler
 * stores the tool in PENDING_BLOCK_BREAKS for the AFTER handler to read, and the tick checks
 * compare each player against the previous values kept in the static maps.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.enforcement.RestrictionResolver;
import com.obtelix.vanillaprogression.enforcement.RestrictionResult;
import com.obtelix.vanillaprogression.network.ProgressionNetworking;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Registers the Fabric event handlers that feed player actions into ProgressionManager and enforce
 * item, block and equipment restrictions. Per-player state is kept in static maps keyed by UUID,
 * until the player leaves.
 */
public final class ProgressionTracker {
    /**
     * Dimension each player had at the previous checkDimension call; a different value on the next
     * call counts as a dimension change.
     */
    private static final Map<UUID, ResourceKey<Level>> LAST_DIMENSION = new HashMap<>();
    /**
     * Last "dimension|biome" sample per player, so a biome is reported only when the sample
     * changes.
     */
    private static final Map<UUID, String> LAST_BIOME = new HashMap<>();
    /**
     * Position from the previous checkTravel call, used as the start of the next distance step.
     */
    private static final Map<UUID, Vec3> LAST_TRAVEL_POSITION = new HashMap<>();
    /**
     * Kept apart from LAST_DIMENSION because checkTravel resets its baseline on its own when the
     * dimension changes.
     */
    private static final Map<UUID, ResourceKey<Level>> LAST_TRAVEL_DIMENSION = new HashMap<>();
    /**
     * Fraction of a block not yet reported, carried into the next tick so that short steps still
     * add up to whole blocks.
     */
    private static final Map<UUID, Double> TRAVEL_REMAINDER = new HashMap<>();
    /**
     * Tool copied in the BEFORE break handler, keyed by player, for the AFTER handler to use,
     * since breaking the block may change or use up the main-hand stack.
     */
    private static final Map<UUID, PendingBlockBreak> PENDING_BLOCK_BREAKS = new HashMap<>();

    /**
     * Server tick counter; the 20-tick and consistency-scan schedules are based on its remainder.
     */
    private static int ticks;

    private ProgressionTracker() {
    }

    /**
     * Each call registers another full set of handlers, so calling it twice would record every
     * event twice.
     */
    public static void initialize() {
        ServerPlayerEvents.JOIN.register(player -> {
            // The join scan runs inside runWithoutQuestExperience, and a deferred inventory scan
            // is also queued through the scheduler.
            ProgressionManager.runWithoutQuestExperience(player, () -> scan(player));
            InventoryScanScheduler.requestScan(player);
        });
        // Clearing every map means a returning player starts with no baseline: the first
        // checkDimension and checkTravel calls only store values and record nothing.
        ServerPlayerEvents.LEAVE.register(player -> {
            UUID id = player.getUUID();
            LAST_DIMENSION.remove(id);
            LAST_BIOME.remove(id);
            LAST_TRAVEL_POSITION.remove(id);
            LAST_TRAVEL_DIMENSION.remove(id);
            TRAVEL_REMAINDER.remove(id);
            PENDING_BLOCK_BREAKS.remove(id);
        });
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> InventoryScanScheduler.requestScan(newPlayer));
        // Returning false cancels the break when the main-hand item is restricted; non-server
        // players are always allowed through.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return true;
            }
            RestrictionResult restriction = RestrictionResolver.itemUse(serverPlayer, player.getMainHandItem());
            if (!restriction.allowed()) {
                RestrictionResolver.explain(serverPlayer, restriction);
                return false;
            }
            // The position is stored as immutable so that the AFTER handler can compare it with
            // equals even if the event's pos is a mutable instance.
            PENDING_BLOCK_BREAKS.put(
                    serverPlayer.getUUID(),
                    new PendingBlockBreak(level.dimension(), pos.immutable(), player.getMainHandItem().copy())
            );
            // Chorus breaks are bracketed by begin here and end in the AFTER handler;
            // clearStaleContext on every tick covers a begin that is never followed by AFTER.
            if (BlockObjectiveTracking.isChorus(state)) {
                ChorusHarvestTracking.begin(serverPlayer, pos);
            }
            return true;
        });
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            // The pending entry is removed whether or not it matches. The stored tool is used only
            // if dimension and position both equal this break; otherwise, for example after an
            // earlier break that was cancelled, a copy of the current main-hand item is used
            // instead.
            PendingBlockBreak pending = PENDING_BLOCK_BREAKS.remove(serverPlayer.getUUID());
            ItemStack tool = pending != null && pending.dimension().equals(level.dimension()) && pending.position().equals(pos)
                    ? pending.tool()
                    : serverPlayer.getMainHandItem().copy();
            // The ID objective and the tag objective are both recorded with the same tool, so one
            // break can advance either kind.
            ProgressionManager.recordBlock(serverPlayer, ObjectiveType.MINE_BLOCK, state, tool, 1L);
            ProgressionManager.recordBlock(serverPlayer, ObjectiveType.MINE_BLOCK_TAG, state, tool, 1L);
            if (BlockObjectiveTracking.isMatureHarvest(state)) {
                ProgressionManager.recordBlock(serverPlayer, ObjectiveType.HARVEST_MATURE_CROP, state, 1L);
                // consumePlayerPlanted runs only for mature farm plants because of the
                // short-circuit, so other mature harvests leave the planted marker as it is.
                if (BlockObjectiveTracking.isMatureFarmPlant(state) && ProgressionManager.consumePlayerPlanted(serverPlayer, pos)) {
                    ProgressionManager.recordBlock(serverPlayer, ObjectiveType.HARVEST_PLAYER_PLANTED_CROP, state, 1L);
                }
            }
            // Drops are computed again with Block.getDrops using the saved tool, so enchantments
            // such as Fortune are included. Chorus plants are left out here even when mature.
            if (!BlockObjectiveTracking.isChorus(state) && level instanceof ServerLevel serverLevel && BlockObjectiveTracking.isMatureHarvest(state)) {
                for (ItemStack drop : Block.getDrops(state, serverLevel, pos, blockEntity, serverPlayer, tool)) {
                    ProgressionManager.recordItem(serverPlayer, ObjectiveType.HARVEST_ITEM, drop, drop.getCount());
                }
            }
            // A log at a spot recorded as a player-planted sapling counts as a grown tree, and
            // both markers are cleared. Breaking the sapling itself only clears the markers, so a
            // log that grows there later is not credited.
            if (state.is(BlockTags.LOGS) && ProgressionManager.consumePlayerPlantedSapling(serverPlayer, pos)) {
                ProgressionManager.consumePlayerPlanted(serverPlayer, pos);
                ProgressionManager.recordBlock(serverPlayer, ObjectiveType.GROW_TREE, state, 1L);
            } else if (BlockObjectiveTracking.isSapling(state)) {
                ProgressionManager.consumePlayerPlantedSapling(serverPlayer, pos);
                ProgressionManager.consumePlayerPlanted(serverPlayer, pos);
            }
            if (BlockObjectiveTracking.isChorus(state)) {
                ChorusHarvestTracking.end();
            }
        });
        // Only the item in the attacking hand is checked; PASS lets vanilla and other listeners
        // carry on when it is allowed.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            RestrictionResult restriction = RestrictionResolver.itemUse(serverPlayer, player.getItemInHand(hand));
            if (!restriction.allowed()) {
                RestrictionResolver.explain(serverPlayer, restriction);
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });
        // USE_ITEM is recorded before vanilla handles the use, and a rescan is queued because the
        // use may change the inventory.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            ItemStack stack = player.getItemInHand(hand);
            RestrictionResult restriction = RestrictionResolver.itemUse(serverPlayer, stack);
            if (!restriction.allowed()) {
                RestrictionResolver.explain(serverPlayer, restriction);
                return InteractionResult.FAIL;
            }
            ProgressionManager.recordItem(serverPlayer, ObjectiveType.USE_ITEM, stack, 1L);
            InventoryScanScheduler.requestScan(serverPlayer);
            return InteractionResult.PASS;
        });
        // The held item is checked before the target block, so when both are restricted only the
        // item's explanation is shown.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            ItemStack stack = player.getItemInHand(hand);
            RestrictionResult itemRestriction = RestrictionResolver.itemUse(serverPlayer, stack);
            if (!itemRestriction.allowed()) {
                RestrictionResolver.explain(serverPlayer, itemRestriction);
                return InteractionResult.FAIL;
            }
            BlockState targetState = level.getBlockState(hit.getBlockPos());
            RestrictionResult blockRestriction = RestrictionResolver.blockUse(serverPlayer, targetState);
            if (!blockRestriction.allowed()) {
                RestrictionResolver.explain(serverPlayer, blockRestriction);
                return InteractionResult.FAIL;
            }
            // USE_BLOCK is recorded for any allowed right-click, even if vanilla then does nothing
            // with the block.
            ProgressionManager.recordBlock(serverPlayer, ObjectiveType.USE_BLOCK, targetState, 1L);

            // The block is compared by its registry ID string, for example "minecraft:obsidian".
            String targetBlockId = BuiltInRegistries.BLOCK.getKey(targetState.getBlock()).toString();
            // Lighting any obsidian block counts as activating the Nether portal, whether or not a
            // portal frame forms.
            if (stack.is(Items.FLINT_AND_STEEL) && targetBlockId.equals("minecraft:obsidian")) {
                ProgressionManager.record(serverPlayer, ObjectiveType.ACTIVATE_PORTAL, "minecraft:the_nether", 1L);
            }
            // Using an end crystal on any block while in the End counts as activating the End
            // portal.
            if (stack.is(Items.END_CRYSTAL) && serverPlayer.level().dimension().equals(Level.END)) {
                ProgressionManager.record(serverPlayer, ObjectiveType.ACTIVATE_PORTAL, "minecraft:the_end", 1L);
            }
            return InteractionResult.PASS;
        });
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return InteractionResult.PASS;
            }
            ItemStack stack = player.getItemInHand(hand);
            RestrictionResult restriction = RestrictionResolver.itemUse(serverPlayer, stack);
            if (!restriction.allowed()) {
                RestrictionResolver.explain(serverPlayer, restriction);
                return InteractionResult.FAIL;
            }
            ProgressionManager.recordItem(serverPlayer, ObjectiveType.USE_ITEM, stack, 1L);
            // Milking is recorded with the bucket stack as it is before vanilla turns it into a
            // milk bucket.
            if (entity instanceof Cow && stack.is(Items.BUCKET)) {
                ProgressionManager.recordItem(serverPlayer, ObjectiveType.MILK_ENTITY, stack, 1L);
            }
            return InteractionResult.PASS;
        });
        // Captures the direct player attacker's weapon before death; it always returns true, so it
        // never prevents a death.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, damageAmount) -> {
            Entity attacker = source.getEntity();
            if (attacker instanceof ServerPlayer player) {
                DamageWeaponTracking.capture(entity, player);
            }
            return true;
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Kill credit comes from getKillCredit rather than the damage source, so a player can
            // be credited for a kill they did not deal directly; consumeForKill supplies whatever
            // weapon was captured for that pair.
            if (entity.getKillCredit() instanceof ServerPlayer player) {
                ProgressionManager.recordKill(player, entity.getType(), DamageWeaponTracking.consumeForKill(entity, player));
            }
        });
        // Only hits that actually deal damage count toward DAMAGE_ENTITY and refresh the weapon
        // capture; shield blocks are checked separately.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            if (damageTaken > 0.0F) {
                Entity attacker = source.getEntity();
                if (attacker instanceof ServerPlayer player) {
                    DamageWeaponTracking.capture(entity, player);
                    String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
                    ProgressionManager.record(player, ObjectiveType.DAMAGE_ENTITY, id, 1L);
                }
            }
            if (blocked && entity instanceof ServerPlayer player) {
                // Shield blocks use an empty key, so any blocked hit on a player counts, whatever
                // the attacker.
                ProgressionManager.record(player, ObjectiveType.BLOCK_DAMAGE_WITH_SHIELD, "", 1L);
            }
        });
        EntitySleepEvents.START_SLEEPING.register((entity, pos) -> {
            if (entity instanceof ServerPlayer player) {
                ProgressionManager.record(player, ObjectiveType.SLEEP_IN_BED, "", 1L);
            }
        });

        // Per-player checks run before the queued scans, the chorus cleanup and the flush, so
        // anything recorded this tick is flushed in the same tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            ticks++;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                checkDimension(player);
                EndGatewayTracking.tick(player);
                checkTravel(player);
                // Every 20 ticks, about once a second at the normal tick rate, the checks that
                // cost more or change less often run.
                if (ticks % 20 == 0) {
                    checkBiome(player);
                    checkEquipment(player);
                    ProgressionManager.setPossession(player, ObjectiveType.GAIN_EXPERIENCE_LEVEL, "", player.experienceLevel);
                    InventoryScanScheduler.requestScan(player);
                }
            }
            InventoryScanScheduler.tick(server);
            ChorusHarvestTracking.clearStaleContext();
            ProgressionManager.flushDirtyPlayers(server);

            // The interval must be positive, because a zero would make the remainder throw
            // ArithmeticException every tick.
            if (ticks % ConfigManager.server().consistencyScanIntervalTicks != 0) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                scan(player);
            }
        });
    }

    /**
     * Full reconciliation for one player. Inventory, experience, saplings, position and equipment
     * state are brought up to date first, so that evaluate and the final sync see every update
     * from this pass.
     */
    private static void scan(ServerPlayer player) {
        List<ItemStack> inventory = new ArrayList<>();
        // Only non-empty slots are collected, and each one as a copy, so ProgressionManager never
        // holds the live inventory stacks.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                inventory.add(stack.copy());
            }
        }
        ProgressionManager.scanInventory(player, inventory);
        ProgressionManager.setPossession(player, ObjectiveType.GAIN_EXPERIENCE_LEVEL, "", player.experienceLevel);
        checkPlayerPlantedSaplings(player);
        checkDimension(player);
        checkBiome(player);
        checkTravel(player);
        checkEquipment(player);
        RetroactiveScanner.scan(player);
        ProgressionManager.reconcileAllAdvancements(player);
        ProgressionManager.evaluate(player);
        ProgressionNetworking.sync(player, false);
    }

    /**
     * Resolves saplings recorded as player-planted: a log at the spot means the tree grew, air
     * means the sapling is gone, and anything else, such as the sapling still growing, is kept for
     * a later scan.
     */
    private static void checkPlayerPlantedSaplings(ServerPlayer player) {
        for (long packed : ProgressionManager.playerPlantedSaplings(player)) {
            BlockPos position = BlockPos.of(packed);
            // Unloaded positions are skipped rather than loaded and stay pending until the chunk
            // is loaded during a later scan.
            if (!player.level().hasChunkAt(position)) {
                continue;
            }
            BlockState state = player.level().getBlockState(position);
            if (state.is(BlockTags.LOGS)) {
                ProgressionManager.consumePlayerPlantedSapling(player, position);
                ProgressionManager.consumePlayerPlanted(player, position);
                ProgressionManager.recordBlock(player, ObjectiveType.GROW_TREE, state, 1L);
            } else if (state.isAir()) {
                ProgressionManager.consumePlayerPlantedSapling(player, position);
                ProgressionManager.consumePlayerPlanted(player, position);
            }
        }
    }

    private static void checkDimension(ServerPlayer player) {
        ResourceKey<Level> current = player.level().dimension();
        // put returns the old value, so the very first call for a player sees null and records
        // nothing.
        ResourceKey<Level> previous = LAST_DIMENSION.put(player.getUUID(), current);
        if (previous != null && !previous.equals(current)) {
            ProgressionManager.record(player, ObjectiveType.ENTER_DIMENSION, current.identifier().toString(), 1L);
            ProgressionManager.recordDistinct(player, ObjectiveType.ENTER_DIMENSION, "", current.identifier().toString());
            // The transition key joins both IDs, for example
            // "minecraft:overworld->minecraft:the_nether".
            ProgressionManager.record(player, ObjectiveType.DIMENSION_TRANSITION,
                    previous.identifier() + "->" + current.identifier(), 1L);
            InventoryScanScheduler.requestScan(player);
        }
    }

    private static void checkBiome(ServerPlayer player) {
        String dimension = player.level().dimension().identifier().toString();
        String biome = player.level().getBiome(player.blockPosition()).unwrapKey()
                .map(key -> key.identifier().toString())
                .orElse("");
        String sample = dimension + "|" + biome;
        // When the biome is blank the put is skipped by the short-circuit, so the last real sample
        // stays stored and returning to it later is not reported again.
        if (!biome.isBlank() && !sample.equals(LAST_BIOME.put(player.getUUID(), sample))) {
            ProgressionManager.recordDistinct(player, ObjectiveType.ENTER_BIOME, dimension, biome);
        }
    }

    private static void checkTravel(ServerPlayer player) {
        Vec3 current = player.position();
        Vec3 previous = LAST_TRAVEL_POSITION.put(player.getUUID(), current);
        var currentDimension = player.level().dimension();
        // Both baselines are replaced before any early return, so the step after a dimension
        // change starts from the new position.
        var previousDimension = LAST_TRAVEL_DIMENSION.put(player.getUUID(), currentDimension);
        if (previous == null || previousDimension == null || !previousDimension.equals(currentDimension)) {
            return;
        }
        double delta = previous.distanceTo(current);
        // Steps over 100 blocks in one tick are dropped as jumps such as teleports, and the new
        // position still becomes the baseline.
        if (delta <= 0.0 || delta > 100.0) {
            return;
        }
        double accumulated = TRAVEL_REMAINDER.getOrDefault(player.getUUID(), 0.0) + delta;
        // Whole blocks are reported and the fraction kept: 0.4 already stored plus a 0.7 step
        // gives 1.1, which reports 1 and stores 0.1.
        long distance = (long) Math.floor(accumulated);
        TRAVEL_REMAINDER.put(player.getUUID(), accumulated - distance);
        if (distance <= 0) {
            return;
        }
        // Elytra flight takes precedence over any vehicle, and Strider is tested before the
        // general Animal case so a strider ride keeps its own key.
        String vehicle = player.isFallFlying() ? "minecraft:elytra"
                : player.getVehicle() instanceof AbstractBoat ? "minecraft:boat"
                : player.getVehicle() instanceof AbstractMinecart ? "minecraft:minecart"
                : player.getVehicle() instanceof Strider ? "minecraft:strider"
                : player.getVehicle() instanceof Animal ? "minecraft:rideable_animal" : "";
        if (!vehicle.isBlank()) {
            ProgressionManager.record(player, ObjectiveType.TRAVEL_WITH_VEHICLE, vehicle, distance);
        }
        // TRAVEL_IN_DIMENSION is recorded for every counted step, including those made by vehicle
        // or elytra.
        ProgressionManager.record(player, ObjectiveType.TRAVEL_IN_DIMENSION, currentDimension.identifier().toString(), distance);
    }

    /**
     * Checks each armour slot; a restricted piece is moved to the inventory, or dropped when it
     * does not fit, and only allowed, non-empty pieces are passed to scanEquipment.
     */
    private static void checkEquipment(ServerPlayer player) {
        List<ItemStack> equipped = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        }) {
            ItemStack stack = player.getItemBySlot(slot);
            RestrictionResult restriction = RestrictionResolver.equipping(player, stack);
            if (restriction.allowed()) {
                if (!stack.isEmpty()) {
                    equipped.add(stack.copy());
                }
            } else {
                ItemStack removed = stack.copy();
                player.setItemSlot(slot, ItemStack.EMPTY);
                if (!player.getInventory().add(removed)) {
                    player.drop(removed, false);
                }
                // Gliding is stopped when a piece is removed, so a restricted chest piece cannot
                // keep the player in the air.
                if (player.isFallFlying()) {
                    player.stopFallFlying();
                }
                RestrictionResolver.explain(player, restriction);
            }
        }
        ProgressionManager.scanEquipment(player, equipped);
    }

    /**
     * Lets other classes in this package run the equipment check immediately instead of waiting
     * for the next 20-tick pass.
     */
    static void scanEquipmentNow(ServerPlayer player) {
        checkEquipment(player);
    }

    private record PendingBlockBreak(
            ResourceKey<Level> dimension,
            BlockPos position,
            ItemStack tool
    ) {
    }
}
