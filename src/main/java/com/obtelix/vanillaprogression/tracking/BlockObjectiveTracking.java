/*
 * Decides whether a block placement earns progression and, when it does, records the placement
 * objectives and the ownership and planting marks through ProgressionManager. The other predicates
 * sort block states into farm plants, saplings, mature harvests and chorus parts. They go by block
 * class, tags and the path of the registry id. The namespace is never checked, so any block whose
 * path ends in a matching suffix is treated like the vanilla one.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.VanillaProgression;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockObjectiveTracking {
    /**
     * Vanilla saplings tag. isSapling also accepts any path ending in _sapling, so a sapling that
     * is missing from the tag still counts.
     */
    private static final TagKey<Block> SAPLINGS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("saplings"));
    /**
     * Mod-namespaced tag that lets a block outside the maturity checks still earn harvest credit;
     * see isMatureHarvest.
     */
    private static final TagKey<Block> HARVESTABLE_PLANTS = TagKey.create(Registries.BLOCK, VanillaProgression.id("harvestable_plants"));

    private BlockObjectiveTracking() {
    }

    /** Successful server-side placement; item-use failure must not grant progress. */
    public static boolean shouldRecordPlacement(boolean placementSucceeded, boolean clientSide, boolean serverPlayer) {
        return placementSucceeded && !clientSide && serverPlayer;
    }

    /** Records every successful placement objective and the block's player-origin ownership state. */
    public static void recordSuccessfulPlacement(ServerPlayer player, BlockPos position, BlockState placedState) {
        // A farm plant earns four objective types and any other block earns two; each is recorded
        // with a count of 1.
        for (ObjectiveType type : placementObjectives(placedState)) {
            ProgressionManager.recordBlock(player, type, placedState, 1L);
        }
        // Ownership is marked for every recorded placement, whether or not the block is a farm
        // plant.
        ProgressionManager.markOwnedBlock(player, position, placedState);
        if (isFarmPlant(placedState)) {
            ProgressionManager.markPlayerPlanted(player, position);
            if (isSapling(placedState)) {
                ProgressionManager.markPlayerPlantedSapling(player, position);
            }
        }
    }

    /**
     * The order of the returned list sets the order in which recordSuccessfulPlacement records the
     * objectives.
     */
    static List<ObjectiveType> placementObjectives(BlockState state) {
        if (!isFarmPlant(state)) {
            return List.of(ObjectiveType.PLACE_BLOCK, ObjectiveType.PLACE_BLOCK_TAG);
        }
        return List.of(ObjectiveType.PLACE_BLOCK, ObjectiveType.PLACE_BLOCK_TAG, ObjectiveType.PLANT_CROP, ObjectiveType.PLACE_FARM_BLOCK);
    }

    static boolean isFarmPlant(BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        return state.getBlock() instanceof CropBlock
            || state.is(BlockTags.CROPS)
            || id.equals("nether_wart")
            || id.equals("chorus_flower")
            || id.endsWith("_sapling")
            || id.endsWith("_fungus")
            || id.endsWith("_mushroom");
    }

    static boolean isSapling(BlockState state) {
        return state.is(SAPLINGS) || BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().endsWith("_sapling");
    }

    static boolean isMatureFarmPlant(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        }
        if (state.getBlock() instanceof NetherWartBlock) {
            // Nether wart is not a CropBlock, so its age property is read directly; an age of 3 or
            // above counts as ripe.
            return state.getValue(NetherWartBlock.AGE) >= 3;
        }
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Chorus flowers, fungi and mushrooms get no age check here, so any such state counts as
        // mature.
        return id.equals("chorus_flower") || id.endsWith("_fungus") || id.endsWith("_mushroom");
    }

    /** Harvest credit is limited to mature crops and configured explicit harvest plants. */
    public static boolean isMatureHarvest(BlockState state) {
        // Crops and nether wart must pass the age check even when tagged harvestable, so an unripe
        // tagged crop earns nothing. Every other block passes if it is mature by id or carries the
        // harvestable_plants tag.
        return state.getBlock() instanceof CropBlock || state.getBlock() instanceof NetherWartBlock
            ? isMatureFarmPlant(state)
            : isMatureFarmPlant(state) || isTrackedHarvestPlant(state);
    }

    public static boolean isTrackedHarvestPlant(BlockState state) {
        return state.is(HARVESTABLE_PLANTS);
    }

    public static boolean isChorus(BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        return id.equals("chorus_plant") || id.equals("chorus_flower");
    }
}
