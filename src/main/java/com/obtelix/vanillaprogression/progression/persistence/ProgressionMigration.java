/*
 * Converts PlayerProgress snapshots saved before CURRENT_DATA_VERSION to the current quest set.
 * Completions of deleted quests are dropped, the others pass through the rename table, and
 * completing certain old quests also grants a merged target quest. Counter, distinct-value and
 * location keys are renamed by their quest prefix, and pins are mapped to replacements and cut to
 * at most one. Stages, individual unlocks and both flags carry over unchanged, and the result is
 * stamped current, so calling migrate again returns it untouched.
 */
package com.obtelix.vanillaprogression.progression.persistence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProgressionMigration {
    /**
     * Quests removed from the quest set: their completions, pins and keyed data are dropped,
     * though precision_stonework and nether_highway still pass their completion on through
     * RENAMED_QUESTS.
     */
    private static final Set<String> DELETED_QUESTS = Set.of(
            "precision_stonework",
            "nether_highway",
            "item_logistics",
            "automatic_smelting",
            "mobile_collection",
            "storage_network",
            "industrial_smelting",
            "automated_harvest"
    );

    /**
     * A subset of DELETED_QUESTS whose completion is not renamed. Without this check, rename would
     * return the same id and add the removed quest back, since none of these ids is in
     * RENAMED_QUESTS.
     */
    private static final Set<String> TRANSFER_QUESTS = Set.of(
            "item_logistics",
            "automatic_smelting",
            "mobile_collection",
            "storage_network",
            "industrial_smelting",
            "automated_harvest"
    );

    /**
     * A pin on one of these deleted quests moves to the quest named here; for example, a pinned
     * "automatic_smelting" becomes "first_trade".
     */
    private static final Map<String, String> DELETED_PIN_REPLACEMENTS = Map.of(
            "item_logistics", "first_trade",
            "automatic_smelting", "first_trade",
            "mobile_collection", "rare_discovery",
            "storage_network", "long_distance_rail",
            "industrial_smelting", "long_distance_rail",
            "automated_harvest", "long_distance_rail"
    );

    /**
     * Maps old ids to current ids. Ids not listed keep their name, and several old ids may map to
     * one, as stone_pickaxe and stone_toolkit both become stoneworker.
     */
    private static final Map<String, String> RENAMED_QUESTS = Map.ofEntries(
            Map.entry("ancient_debris", "ancient_debris"),
            Map.entry("elytra_unlock", "sky_sailor"),
            Map.entry("shulker_unlock", "portable_storage"),
            Map.entry("first_logs", "a_new_beginning"),
            Map.entry("workbench", "getting_to_work"),
            Map.entry("wooden_pickaxe", "primitive_toolkit"),
            Map.entry("basic_shelter", "rest_through_the_night"),
            Map.entry("first_farm", "patient_farmer"),
            Map.entry("first_stone", "ready_to_dig"),
            Map.entry("cooked_meal", "bread_on_the_table"),
            Map.entry("first_catch", "first_catch"),
            Map.entry("stone_pickaxe", "stoneworker"),
            Map.entry("stone_toolkit", "stoneworker"),
            Map.entry("iron_prospecting", "iron_prospecting"),
            Map.entry("fuel_source", "fuel_for_the_fire"),
            Map.entry("underground_lighting", "lighting_the_way"),
            Map.entry("stonecutter", "stone_supply"),
            Map.entry("precision_stonework", "stone_supply"),
            Map.entry("nether_highway", "nether_biome_traveler"),
            Map.entry("iron_pickaxe", "iron_toolkit"),
            Map.entry("defend_yourself", "shield_bearer"),
            Map.entry("suit_up", "suit_up"),
            Map.entry("water_supply", "water_management"),
            Map.entry("redstone_discovery", "redstone_ore"),
            Map.entry("rail_engineer", "rail_engineer"),
            Map.entry("village_friend", "first_trade"),
            Map.entry("diamonds", "diamonds"),
            Map.entry("diamond_pickaxe", "diamond_standard"),
            Map.entry("diamond_clad", "diamond_clad"),
            Map.entry("obsidian_collector", "obsidian_collector"),
            Map.entry("enchanter", "knowledge_and_power"),
            Map.entry("enchanted", "specialized_equipment"),
            Map.entry("experienced", "experienced"),
            Map.entry("portal_preparation", "portal_construction"),
            Map.entry("we_need_to_go_deeper", "we_need_to_go_deeper"),
            Map.entry("nether_arrival", "into_the_nether"),
            Map.entry("glowing_depths", "nether_materials"),
            Map.entry("into_fire", "into_fire"),
            Map.entry("local_brewery", "local_brewery"),
            Map.entry("pearl_collector", "pearl_collector"),
            Map.entry("eye_spy", "following_the_eye"),
            Map.entry("the_end", "the_end"),
            Map.entry("end_stone_sample", "strange_stone"),
            Map.entry("free_the_end", "free_the_end"),
            Map.entry("dragon_breath", "bottled_breath"),
            Map.entry("wither_defeated", "the_wither"),
            Map.entry("beacon_builder", "beacon_builder"),
            Map.entry("portable_storage", "portable_storage"),
            Map.entry("sky_sailor", "sky_sailor"),
            Map.entry("agricultural_mastery", "master_farmer")
    );

    /**
     * A completed old quest on the left also marks the quest on the right complete; for example,
     * "iron_age_banquet" adds "industrial_survivor".
     */
    private static final Map<String, String> MERGED_COMPLETIONS = Map.of(
            "wooden_age_feast", "ready_to_dig",
            "stone_age_food_stockpile", "established_survivor",
            "iron_age_banquet", "industrial_survivor",
            "diamond_age_agricultural_complex", "we_need_to_go_deeper",
            "nether_agricultural_master", "the_portal_awaits",
            "end_age_provisioner", "end_mastery",
            "ultimate_food_security", "vanilla_progression_complete"
    );

    private ProgressionMigration() {
    }

    public static PlayerProgress migrate(PlayerProgress source) {
        // Snapshots at the current version or newer are returned as they are, which makes
        // migration a one-time step for each save.
        if (source.dataVersion() >= PlayerProgress.CURRENT_DATA_VERSION) {
            return source;
        }

        // Deleted ids are stripped first, then the loop over the unchanged source set adds renamed
        // and merged ids. For example, "precision_stonework" is removed but its rename
        // "stone_supply" is added, while "item_logistics" is removed and, being a transfer quest,
        // not added back.
        Set<String> completed = new HashSet<>(source.completedQuests());
        completed.removeAll(DELETED_QUESTS);
        source.completedQuests().forEach(id -> {
            if (!TRANSFER_QUESTS.contains(id)) {
                completed.add(rename(id));
            }
            String merged = MERGED_COMPLETIONS.get(id);
            if (merged != null) {
                completed.add(merged);
            }
        });

        Map<String, Long> counters = renameKeys(source.counters());
        Map<String, List<String>> distinct = renameListKeys(source.distinctValues());
        Map<String, List<Long>> locations = renameListKeys(source.recordedLocations());
        // Each pin is mapped, deleted results are dropped, duplicates are removed, and only the
        // first survivor is kept. For example, ["item_logistics", "village_friend"] maps to
        // ["first_trade", "first_trade"] and ends as ["first_trade"].
        List<String> pins = source.pinnedQuests().stream()
                .map(ProgressionMigration::pinReplacement)
                .filter(id -> !DELETED_QUESTS.contains(id))
                .distinct()
                .limit(1)
                .toList();

        return new PlayerProgress(PlayerProgress.CURRENT_DATA_VERSION, completed, source.unlockedStages(),
                source.individualUnlocks(), counters, distinct, locations, source.bookGiven(), source.autoPin(), pins);
    }

    private static String rename(String id) {
        return RENAMED_QUESTS.getOrDefault(id, id);
    }

    /**
     * A deleted-quest replacement takes priority. Otherwise the id is renamed and, if the renamed
     * id is a merged quest, its merge target is pinned instead; for example, "wooden_age_feast"
     * becomes "ready_to_dig".
     */
    private static String pinReplacement(String id) {
        String replacement = DELETED_PIN_REPLACEMENTS.get(id);
        if (replacement != null) {
            return replacement;
        }

        String renamed = rename(id);
        return MERGED_COMPLETIONS.getOrDefault(renamed, renamed);
    }

    /**
     * Splits each key at its first slash, renames the quest part, and keeps the rest including the
     * slash, so "stone_pickaxe/mined" becomes "stoneworker/mined". A key with no slash is renamed
     * whole. Keys of deleted quests are dropped, including "precision_stonework/..." keys even
     * though that completion is renamed. When two old keys rename to the same key, the HashMap
     * keeps whichever value the source map yields last.
     */
    private static <T> Map<String, T> renameKeys(Map<String, T> source) {
        Map<String, T> result = new HashMap<>();
        source.forEach((key, value) -> {
            int separator = key.indexOf('/');
            String quest = separator < 0 ? key : key.substring(0, separator);
            String suffix = separator < 0 ? "" : key.substring(separator);
            if (!DELETED_QUESTS.contains(quest)) {
                result.put(rename(quest) + suffix, value);
            }
        });
        return result;
    }

    /**
     * Applies the same renaming as renameKeys to list-valued maps; the lists are passed on
     * uncopied, and the PlayerProgress constructor makes the unmodifiable copies.
     */
    private static <T> Map<String, List<T>> renameListKeys(Map<String, List<T>> source) {
        Map<String, List<T>> result = new HashMap<>();
        source.forEach((key, value) -> {
            int separator = key.indexOf('/');
            String quest = separator < 0 ? key : key.substring(0, separator);
            String suffix = separator < 0 ? "" : key.substring(separator);
            if (!DELETED_QUESTS.contains(quest)) {
                result.put(rename(quest) + suffix, value);
            }
        });
        return result;
    }
}
