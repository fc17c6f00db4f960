package com.obtelix.vanillaprogression.progression.definition;

import java.util.Locale;
import java.util.Optional;

/**
 * Enumeration of all progression objective types.
 *
 * <p>Each value represents a category of player action that quest objectives can track.</p>
 *
 * <p>The {@code ALL_OF} and {@code ANY_OF} types combine child objectives, which
 * {@link com.obtelix.vanillaprogression.progression.definition.ObjectiveDefinition}
 * parses from the nested {@code objectives} array.</p>
 */
public enum ObjectiveType {
    /** Obtain a specific item in inventory. */
    OBTAIN_ITEM,
    /** Obtain any item matching an item tag. */
    OBTAIN_ITEM_TAG,
    /** Possess a specific item. */
    POSSESS_ITEM,
    /** Possess any item matching an item tag. */
    POSSESS_ITEM_TAG,
    /** Possess a set number of distinct items from a tag. */
    POSSESS_DISTINCT_ITEMS,
    /** Possess a specific potion type. */
    POSSESS_POTION,
    /** Craft a specific item. */
    CRAFT_ITEM,
    /** Craft any item matching a tag. */
    CRAFT_ITEM_TAG,
    /** Smelt a specific item. */
    SMELT_ITEM,
    /** Complete a furnace process. */
    FURNACE_PROCESS,
    /** Complete a smoker process. */
    SMOKER_PROCESS,
    /** Cook an item on a campfire. */
    CAMPFIRE_COOK,
    /** Cook any item matching a tag. */
    COOK_ITEM_TAG,
    /** Mine a specific block. */
    MINE_BLOCK,
    /** Mine any block matching a tag. */
    MINE_BLOCK_TAG,
    /** Place a specific block in the world. */
    PLACE_BLOCK,
    /** Place any block matching a tag. */
    PLACE_BLOCK_TAG,
    /** Place a farmable block type (crops, composters, etc.). */
    PLACE_FARM_BLOCK,
    /** Use a specific item. */
    USE_ITEM,
    /** Use a specific block (interact). */
    USE_BLOCK,
    /** Equip a specific item. */
    EQUIP_ITEM,
    /** Equip any item matching a tag. */
    EQUIP_ITEM_TAG,
    /** Equip a recognized item set (e.g. full set of armor). */
    EQUIP_ITEM_SET,
    /** Consume (eat/drink) a specific item. */
    CONSUME_ITEM,
    /** Consume any item matching a tag. */
    CONSUME_ITEM_TAG,
    /** Kill a specific entity type. */
    KILL_ENTITY,
    /** Kill any entity matching a tag. */
    KILL_ENTITY_TAG,
    /** Damage a specific entity. */
    DAMAGE_ENTITY,
    /** Destroy a specific entity. */
    DESTROY_ENTITY,
    /** Summon a specific entity. */
    SUMMON_ENTITY,
    /** Enter a dimension (dimension travel). */
    ENTER_DIMENSION,
    /** Enter a biome. */
    ENTER_BIOME,
    /** Transition between dimensions. */
    DIMENSION_TRANSITION,
    /** Activate a portal (Nether or End). */
    ACTIVATE_PORTAL,
    /** Create a Nether portal with obsidian. */
    CREATE_NETHER_PORTAL,
    /** Throw an eye of ender. */
    THROW_ENDER_EYE,
    /** Insert an eye of ender into a portal frame. */
    INSERT_ENDER_EYE,
    /** Activate the End portal. */
    ACTIVATE_END_PORTAL,
    /** Travel through an End Gateway. */
    END_GATEWAY_TRAVEL,
    /** Visit a specific structure (dungeons, strongholds, monuments). */
    VISIT_STRUCTURE,
    /** Complete a specific advancement. */
    COMPLETE_ADVANCEMENT,
    /** Complete all advancements. */
    COMPLETE_ALL_ADVANCEMENTS,
    /** Complete another quest (dependency). */
    COMPLETE_QUEST,
    /** Enchant an item. */
    ENCHANT_ITEM,
    /** Enchant with a specific enchantment tier. */
    ENCHANT_TIER,
    /** Enchant from a specific enchantment category. */
    ENCHANT_CATEGORY,
    /** Use an anvil. */
    USE_ANVIL,
    /** Combine items on an anvil. */
    ANVIL_COMBINE,
    /** Apply an enchanted book on an anvil. */
    ANVIL_APPLY_BOOK,
    /** Repair an item on an anvil. */
    ANVIL_REPAIR,
    /** Use a smithing table. */
    USE_SMITHING_TABLE,
    /** Apply a smithing upgrade (netherite conversion). */
    SMITHING_UPGRADE,
    /** Expand a map. */
    EXPAND_MAP,
    /** Brew a specific potion. */
    BREW_POTION,
    /** Brew a potion modified by a specific modifier. */
    BREW_MODIFIER,
    /** Gain a level of experience. */
    GAIN_EXPERIENCE_LEVEL,
    /** Block damage with a shield. */
    BLOCK_DAMAGE_WITH_SHIELD,
    /** Empty a bucket. */
    EMPTY_BUCKET,
    /** Trade with a villager. */
    TRADE_WITH_VILLAGER,
    /** Trade to obtain a specific item tag. */
    TRADE_ITEM_TAG,
    /** Complete a trade with a specific output. */
    TRADE_OUTPUT,
    /** Trade with a specific villager profession. */
    TRADE_PROFESSION,
    /** Level up a villager. */
    LEVEL_VILLAGER,
    /** Trade with a master-level villager. */
    TRADE_MASTER_VILLAGER,
    /** Barter with a Piglin. */
    BARTER_WITH_PIGLIN,
    /** Barter to obtain a specific item. */
    BARTER_OUTPUT,
    /** Sleep in a bed. */
    SLEEP_IN_BED,
    /** Breed two animals of a specific type. */
    BREED_ENTITY,
    /** Tame an entity (wolf, cat, parrot). */
    TAME_ENTITY,
    /** Feed an animal. */
    FEED_ANIMAL,
    /** Feed a baby animal. */
    FEED_BABY_ANIMAL,
    /** Breed any animal. */
    BREED_ANIMAL,
    /** Collect an animal product (milk bucket, shear). */
    COLLECT_ANIMAL_PRODUCT,
    /** Shear an entity (sheep, snow golem). */
    SHEAR_ENTITY,
    /** Harvest a beehive. */
    HARVEST_HIVE,
    /** Milk an entity (cow, mooshroom, goat). */
    MILK_ENTITY,
    /** Catch a specific fish item. */
    FISH_ITEM,
    /** Catch fish with a specific output type. */
    FISH_OUTPUT,
    /** Catch fish in a fishing category (fish, treasure, junk). */
    CATCH_FISHING_CATEGORY,
    /** Catch fish in a specific biome tag. */
    CATCH_FISH_IN_BIOME_TAG,
    /** Catch fish at a specific location type. */
    CATCH_FISH_AT_LOCATION,
    /** Till farmland. */
    TILL_FARMLAND,
    /** Hydrate farmland. */
    HYDRATE_FARMLAND,
    /** Plant a crop. */
    PLANT_CROP,
    /** Harvest a mature crop. */
    HARVEST_MATURE_CROP,
    /** Harvest a specific crop item. */
    HARVEST_ITEM,
    /** Harvest a player-planted crop. */
    HARVEST_PLAYER_PLANTED_CROP,
    /** Use bone meal. */
    USE_BONE_MEAL,
    /** Compost an item in a composter. */
    COMPOST_ITEM,
    /** Grow a tree from a sapling. */
    GROW_TREE,
    /** Grow a large fungus (crimson/warped). */
    GROW_LARGE_FUNGUS,
    /** Grow a chorus plant. */
    GROW_CHORUS_PLANT,
    /** Collect items from a composter. */
    COLLECT_FROM_COMPOSTER,
    /** Trigger a dispenser with a specific item. */
    DISPENSER_DISPENSE,
    /** Extend a piston. */
    PISTON_EXTENSION,
    /** Trigger an observer that activates a piston. */
    OBSERVER_TRIGGER_PISTON,
    /** Produce food items matching a category. */
    PRODUCE_FOOD_CATEGORY,
    /** Travel with a specific vehicle (boat, minecart). */
    TRAVEL_WITH_VEHICLE,
    /** Travel a distance in a dimension. */
    TRAVEL_IN_DIMENSION,
    /** Use a firework while gliding with elytra. */
    USE_FIREWORK_WHILE_GLIDING,
    /** Win a raid. */
    WIN_RAID,
    /** Activate a beacon. */
    ACTIVATE_BEACON,
    /** Build a full (4-level) beacon. */
    FULL_BEACON,
    /** Respawn and defeat the Ender Dragon. */
    DRAGON_RESPAWN_AND_DEFEAT,
    /** Complete a statistic requirement. */
    COMPLETE_STAT,
    /** All child objectives must complete (logical AND). */
    ALL_OF,
    /** Any child objective must complete (logical OR). */
    ANY_OF;

    /**
     * Returns the lowercase JSON-compatible name of this type.
     *
     * @return lowercase name (e.g. {@code "obtain_item"})
     */
    public String serializedName() {
        // The lowercase constant name is the JSON name, e.g. OBTAIN_ITEM gives "obtain_item", and
        // parse reads it back. Renaming a constant changes the name datapacks must use.
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Parses an objective type from its JSON string name.
     *
     * @param value the objective type string (case-insensitive)
     * @return the corresponding {@link ObjectiveType}, or empty if unknown
     */
    public static Optional<ObjectiveType> parse(String value) {
        try {
            // Locale.ROOT keeps case conversion independent of the system locale. Under a Turkish
            // locale, "i" would uppercase to a dotted capital and names like "mine_block" would
            // stop matching. Only case is normalized: "obtain-item" or a name with spaces is still
            // unknown. A null value throws NullPointerException, which is not caught.
            return Optional.of(ObjectiveType.valueOf(value.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException exception) {
            // valueOf throws for any unknown name, including "", and the caller chooses the error
            // to report.
            return Optional.empty();
        }
    }
}
