/*
 * Builds a fixed table of tracker contracts, one for each objective type in SUPPORTED, and exposes
 * it through lookup methods. The static category sets (RECONCILED, the target sets, the tag sets
 * and DISTINCT) are only inputs to createContracts. That method derives each contract's target
 * registry, tag registry, distinct flag and descriptive strings from which sets the type belongs
 * to. The result is built once during class initialisation and cannot be modified afterwards. A
 * type that is missing from SUPPORTED gets no contract, even if it appears in other sets.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.definition.ProgressScope;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/** Central registration coverage for all currently supported tracker objective types. */
public final class ObjectiveTrackerRegistry {
    /**
     * Only types listed here get a contract. Adding a type to any other set without also adding it
     * here has no effect.
     */
    private static final Set<ObjectiveType> SUPPORTED = EnumSet.of(
            ObjectiveType.ACTIVATE_BEACON, ObjectiveType.ACTIVATE_END_PORTAL, ObjectiveType.ANVIL_APPLY_BOOK,
            ObjectiveType.ANVIL_COMBINE, ObjectiveType.ANVIL_REPAIR, ObjectiveType.BARTER_OUTPUT,
            ObjectiveType.BARTER_WITH_PIGLIN, ObjectiveType.BLOCK_DAMAGE_WITH_SHIELD, ObjectiveType.BREED_ENTITY,
            ObjectiveType.BREED_ANIMAL, ObjectiveType.BREW_MODIFIER, ObjectiveType.BREW_POTION,
            ObjectiveType.CAMPFIRE_COOK, ObjectiveType.CATCH_FISHING_CATEGORY, ObjectiveType.COLLECT_FROM_COMPOSTER,
            ObjectiveType.COMPLETE_ADVANCEMENT, ObjectiveType.COMPLETE_ALL_ADVANCEMENTS, ObjectiveType.COMPLETE_QUEST,
            ObjectiveType.COMPOST_ITEM, ObjectiveType.CRAFT_ITEM, ObjectiveType.CRAFT_ITEM_TAG,
            ObjectiveType.CREATE_NETHER_PORTAL, ObjectiveType.DAMAGE_ENTITY, ObjectiveType.DESTROY_ENTITY,
            ObjectiveType.DIMENSION_TRANSITION, ObjectiveType.DISPENSER_DISPENSE,
            ObjectiveType.DRAGON_RESPAWN_AND_DEFEAT, ObjectiveType.EMPTY_BUCKET, ObjectiveType.ENCHANT_CATEGORY,
            ObjectiveType.ENCHANT_TIER, ObjectiveType.END_GATEWAY_TRAVEL, ObjectiveType.ENTER_BIOME,
            ObjectiveType.ENTER_DIMENSION, ObjectiveType.EQUIP_ITEM, ObjectiveType.EQUIP_ITEM_SET,
            ObjectiveType.EQUIP_ITEM_TAG, ObjectiveType.EXPAND_MAP, ObjectiveType.FEED_BABY_ANIMAL,
            ObjectiveType.FISH_ITEM, ObjectiveType.FISH_OUTPUT, ObjectiveType.FULL_BEACON,
            ObjectiveType.FURNACE_PROCESS, ObjectiveType.GAIN_EXPERIENCE_LEVEL, ObjectiveType.HARVEST_HIVE,
            ObjectiveType.HARVEST_ITEM, ObjectiveType.HARVEST_MATURE_CROP, ObjectiveType.INSERT_ENDER_EYE,
            ObjectiveType.KILL_ENTITY, ObjectiveType.KILL_ENTITY_TAG, ObjectiveType.LEVEL_VILLAGER,
            ObjectiveType.MINE_BLOCK, ObjectiveType.MINE_BLOCK_TAG, ObjectiveType.OBSERVER_TRIGGER_PISTON,
            ObjectiveType.OBTAIN_ITEM, ObjectiveType.OBTAIN_ITEM_TAG, ObjectiveType.PISTON_EXTENSION,
            ObjectiveType.PLACE_BLOCK, ObjectiveType.PLACE_BLOCK_TAG, ObjectiveType.PLANT_CROP,
            ObjectiveType.POSSESS_DISTINCT_ITEMS, ObjectiveType.POSSESS_ITEM, ObjectiveType.POSSESS_ITEM_TAG,
            ObjectiveType.POSSESS_POTION, ObjectiveType.SHEAR_ENTITY, ObjectiveType.SLEEP_IN_BED,
            ObjectiveType.SMELT_ITEM, ObjectiveType.SMITHING_UPGRADE, ObjectiveType.SMOKER_PROCESS,
            ObjectiveType.SUMMON_ENTITY, ObjectiveType.TAME_ENTITY, ObjectiveType.THROW_ENDER_EYE,
            ObjectiveType.TILL_FARMLAND, ObjectiveType.TRADE_MASTER_VILLAGER, ObjectiveType.TRADE_OUTPUT,
            ObjectiveType.TRADE_PROFESSION, ObjectiveType.TRADE_WITH_VILLAGER, ObjectiveType.TRAVEL_IN_DIMENSION,
            ObjectiveType.TRAVEL_WITH_VEHICLE, ObjectiveType.USE_BONE_MEAL, ObjectiveType.USE_FIREWORK_WHILE_GLIDING,
            ObjectiveType.WIN_RAID
    );
    /**
     * Types whose progress is recomputed from a scan of the player's current state rather than
     * counted per event. Membership changes the event, attribution and duplicate-prevention
     * strings written into the contract.
     */
    private static final Set<ObjectiveType> RECONCILED = EnumSet.of(
            ObjectiveType.POSSESS_ITEM, ObjectiveType.POSSESS_ITEM_TAG, ObjectiveType.POSSESS_DISTINCT_ITEMS,
            ObjectiveType.POSSESS_POTION, ObjectiveType.GAIN_EXPERIENCE_LEVEL, ObjectiveType.COMPLETE_ADVANCEMENT,
            ObjectiveType.COMPLETE_ALL_ADVANCEMENTS
    );
    /**
     * Checked before BLOCK_TARGET and ENTITY_TARGET, so a type listed in more than one target set
     * resolves to the first match. Types in none of the three become SEMANTIC; for example,
     * POSSESS_DISTINCT_ITEMS gets SEMANTIC as its target type and ITEM as its tag registry.
     */
    private static final Set<ObjectiveType> ITEM_TARGET = EnumSet.of(
            ObjectiveType.OBTAIN_ITEM, ObjectiveType.POSSESS_ITEM, ObjectiveType.CRAFT_ITEM, ObjectiveType.SMELT_ITEM,
            ObjectiveType.EQUIP_ITEM, ObjectiveType.EMPTY_BUCKET, ObjectiveType.TRADE_OUTPUT,
            ObjectiveType.HARVEST_ITEM
    );
    private static final Set<ObjectiveType> BLOCK_TARGET = EnumSet.of(
            ObjectiveType.MINE_BLOCK, ObjectiveType.PLACE_BLOCK, ObjectiveType.TILL_FARMLAND,
            ObjectiveType.HARVEST_MATURE_CROP, ObjectiveType.PLANT_CROP
    );
    private static final Set<ObjectiveType> ENTITY_TARGET = EnumSet.of(
            ObjectiveType.KILL_ENTITY, ObjectiveType.DAMAGE_ENTITY, ObjectiveType.DESTROY_ENTITY,
            ObjectiveType.SUMMON_ENTITY, ObjectiveType.BREED_ENTITY, ObjectiveType.BREED_ANIMAL,
            ObjectiveType.SHEAR_ENTITY
    );
    /**
     * The tag sets are independent of the target sets. HARVEST_ITEM is both an ITEM target and an
     * ITEM tag, while CAMPFIRE_COOK has a SEMANTIC target but an ITEM tag registry. As with the
     * targets, ITEM is checked before BLOCK and ENTITY_TYPE.
     */
    private static final Set<ObjectiveType> ITEM_TAG = EnumSet.of(
            ObjectiveType.OBTAIN_ITEM_TAG, ObjectiveType.POSSESS_ITEM_TAG, ObjectiveType.POSSESS_DISTINCT_ITEMS,
            ObjectiveType.CRAFT_ITEM_TAG, ObjectiveType.CAMPFIRE_COOK, ObjectiveType.SMOKER_PROCESS,
            ObjectiveType.EQUIP_ITEM_TAG, ObjectiveType.EQUIP_ITEM_SET, ObjectiveType.FISH_OUTPUT,
            ObjectiveType.CATCH_FISHING_CATEGORY, ObjectiveType.SMITHING_UPGRADE, ObjectiveType.HARVEST_ITEM
    );
    private static final Set<ObjectiveType> BLOCK_TAG = EnumSet.of(
            ObjectiveType.MINE_BLOCK_TAG, ObjectiveType.PLACE_BLOCK_TAG, ObjectiveType.PLANT_CROP,
            ObjectiveType.HARVEST_MATURE_CROP, ObjectiveType.USE_BONE_MEAL
    );
    private static final Set<ObjectiveType> ENTITY_TAG = EnumSet.of(
            ObjectiveType.KILL_ENTITY_TAG, ObjectiveType.BREED_ENTITY, ObjectiveType.BREED_ANIMAL,
            ObjectiveType.TAME_ENTITY
    );
    /**
     * Becomes the contract's distinctSupport flag; a type in no other set can still be listed
     * here.
     */
    private static final Set<ObjectiveType> DISTINCT = EnumSet.of(
            ObjectiveType.POSSESS_DISTINCT_ITEMS, ObjectiveType.ENTER_BIOME, ObjectiveType.ENTER_DIMENSION,
            ObjectiveType.ENCHANT_CATEGORY, ObjectiveType.TRADE_PROFESSION, ObjectiveType.BARTER_OUTPUT,
            ObjectiveType.FISH_OUTPUT, ObjectiveType.CATCH_FISHING_CATEGORY, ObjectiveType.BREED_ENTITY,
            ObjectiveType.BREED_ANIMAL, ObjectiveType.HARVEST_MATURE_CROP, ObjectiveType.OBTAIN_ITEM_TAG,
            ObjectiveType.PLACE_BLOCK_TAG
    );
    /**
     * Must stay declared after every set above it. Static fields initialise in textual order, so
     * moving this line earlier would make createContracts read null sets and fail class
     * initialisation.
     */
    private static final Map<ObjectiveType, TrackerContract> CONTRACTS = createContracts();

    private ObjectiveTrackerRegistry() {
    }

    /** Returns whether a tracker contract exists for {@code type}. */
    public static boolean isRegistered(ObjectiveType type) {
        return CONTRACTS.containsKey(type);
    }

    /** Returns the immutable tracker contract for a registered objective type. */
    public static TrackerContract contract(ObjectiveType type) {
        // Throws for any type not in SUPPORTED; callers that may pass an unsupported type should
        // check isRegistered first.
        var contract = CONTRACTS.get(type);
        if (contract != null) {
            return contract;
        }
        throw new IllegalArgumentException("No tracker registered for " + type);
    }

    /** Exposes the immutable tracker contracts. */
    public static Map<ObjectiveType, TrackerContract> contracts() {
        return CONTRACTS;
    }

    /** The target registry consumed by a tracker. */
    public enum TargetType { ITEM, BLOCK, ENTITY, SEMANTIC }

    /** Tag registry accepted by a tracker. */
    public enum TagRegistry { NONE, ITEM, BLOCK, ENTITY_TYPE }

    /** Authoritative behaviour contract for one objective tracker. */
    public record TrackerContract(
            ObjectiveType type,
            String authoritativeEvent,
            String attributionStrategy,
            TargetType targetType,
            TagRegistry tagRegistry,
            boolean distinctSupport,
            Set<ProgressScope> supportedScopes,
            String duplicatePrevention,
            String automatedTestId
    ) {
        /**
         * Copies the scope set into an unmodifiable one, so later changes to the EnumSet passed in
         * cannot alter the contract, and null elements are rejected.
         */
        public TrackerContract {
            supportedScopes = Set.copyOf(supportedScopes);
        }
    }

    private static Map<ObjectiveType, TrackerContract> createContracts() {
        // The EnumMap is only a staging area; the map that is returned is an immutable copy.
        EnumMap<ObjectiveType, TrackerContract> contracts = new EnumMap<>(ObjectiveType.class);
        for (var type : SUPPORTED) {
            var reconciled = RECONCILED.contains(type);
            var target = ITEM_TARGET.contains(type) ? TargetType.ITEM :
                    BLOCK_TARGET.contains(type) ? TargetType.BLOCK :
                            ENTITY_TARGET.contains(type) ? TargetType.ENTITY : TargetType.SEMANTIC;
            var registry = ITEM_TAG.contains(type) ? TagRegistry.ITEM :
                    BLOCK_TAG.contains(type) ? TagRegistry.BLOCK :
                            ENTITY_TAG.contains(type) ? TagRegistry.ENTITY_TYPE : TagRegistry.NONE;
            // The strings are picked in priority order: reconciled types first, then
            // COMPLETE_QUEST, then a generic post-success event. For CRAFT_ITEM, this yields an
            // event string built from its serialized name and a test id of
            // QuestTrackingManifestTest#tracker_ followed by that name. Every contract supports
            // every ProgressScope.
            contracts.put(type, new TrackerContract(
                    type,
                    reconciled ? "authoritative server-state reconciliation" : type == ObjectiveType.COMPLETE_QUEST ?
                            "quest completion reconciliation" : "authoritative post-success " + type.serializedName() + " event",
                    reconciled ? "the scanned ServerPlayer UUID" :
                            "the responsible ServerPlayer UUID captured by the successful server action",
                    target,
                    registry,
                    DISTINCT.contains(type),
                    EnumSet.allOf(ProgressScope.class),
                    reconciled ? "replace progress from one complete state snapshot" :
                            "one record per successful event; persistent completion caps repeats",
                    "QuestTrackingManifestTest#tracker_" + type.serializedName()
            ));
        }
        // Map.copyOf returns an unmodifiable map, so contracts() can hand it out directly. Its
        // iteration order is unspecified, unlike the EnumMap's enum order.
        return Map.copyOf(contracts);
    }
}
