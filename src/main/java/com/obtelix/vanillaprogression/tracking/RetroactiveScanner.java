/*
 * Brings a player's quest objectives up to date from counters the game already keeps: vanilla
 * statistics, experience level and completed advancements. scan walks every defined quest, works
 * out its state once from the player's saved progress, and passes that state down through each
 * objective tree. scanObjective maps each objective type to one reading, and only a positive
 * reading is passed to ProgressionManager.setObjectiveAtLeast. Structure and dimension objectives
 * are answered through fixed vanilla advancement ids, and vehicle travel through distance
 * statistics.
 */
package com.obtelix.vanillaprogression.tracking;

import com.google.gson.JsonObject;
import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.progression.ProgressionLogic;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.QuestState;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.definition.QuestDefinition;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class RetroactiveScanner {
    private RetroactiveScanner() {}

    /**
     * The quest state is computed once per quest, so every objective and nested child in that
     * quest is gated by the same state.
     */
    public static void scan(ServerPlayer player) {
        PlayerProgress progress = ProgressionManager.get(player);
        for (QuestDefinition quest : ProgressionManager.definitions().quests().values()) {
            QuestState state = ProgressionLogic.stateOf(quest, ProgressionManager.definitions(), progress);
            for (ObjectiveDefinition objective : quest.objectives()) scanObjective(player, quest.id(), objective, state);
        }
    }

    /**
     * Children are scanned before the parent's own gate, so a child is still read when the parent
     * returns early; each child applies the gate with its own trackBeforeActivation flag.
     */
    private static void scanObjective(ServerPlayer player, String quest, ObjectiveDefinition objective, QuestState state) {
        for (ObjectiveDefinition child : objective.children()) scanObjective(player, quest, child, state);
        // Objectives of inactive quests are skipped unless they opt in, so a quest that is not yet
        // active picks up past statistics only for objectives flagged to track before activation.
        if (state != QuestState.ACTIVE && !objective.trackBeforeActivation()) return;
        long value = switch (objective.type()) {
            // This takes the larger of the two counts, not their sum: 5 picked up and 3 crafted
            // gives 5.
            case OBTAIN_ITEM -> Math.max(itemStat(player, objective, Stats.ITEM_PICKED_UP), itemStat(player, objective, Stats.ITEM_CRAFTED));
            case CRAFT_ITEM -> itemStat(player, objective, Stats.ITEM_CRAFTED);
            case CRAFT_ITEM_TAG -> itemTagStat(player, objective, Stats.ITEM_CRAFTED);
            case OBTAIN_ITEM_TAG -> Math.max(itemTagStat(player, objective, Stats.ITEM_PICKED_UP), itemTagStat(player, objective, Stats.ITEM_CRAFTED));
            case CONSUME_ITEM, USE_ITEM, EQUIP_ITEM -> itemStat(player, objective, Stats.ITEM_USED);
            case CONSUME_ITEM_TAG -> itemTagStat(player, objective, Stats.ITEM_USED);
            case MINE_BLOCK -> blockStat(player, objective);
            case MINE_BLOCK_TAG -> blockTagStat(player, objective);
            case KILL_ENTITY -> entityStat(player, objective);
            // These fishing variants all read the total fish caught, whatever their target.
            case FISH_ITEM, CATCH_FISHING_CATEGORY, CATCH_FISH_IN_BIOME_TAG, CATCH_FISH_AT_LOCATION -> custom(player, Stats.FISH_CAUGHT);
            case TRADE_WITH_VILLAGER, TRADE_ITEM_TAG -> custom(player, Stats.TRADED_WITH_VILLAGER);
            case GAIN_EXPERIENCE_LEVEL -> player.experienceLevel;
            case SLEEP_IN_BED -> custom(player, Stats.SLEEP_IN_BED);
            case ENCHANT_ITEM -> custom(player, Stats.ENCHANT_ITEM);
            case USE_ANVIL -> custom(player, Stats.INTERACT_WITH_ANVIL);
            case USE_SMITHING_TABLE -> custom(player, Stats.INTERACT_WITH_SMITHING_TABLE);
            case COMPLETE_ADVANCEMENT -> advancement(player, objective);
            case ENTER_DIMENSION -> dimensionAdvancement(player, objective.target());
            case VISIT_STRUCTURE -> structureAdvancement(player, objective.target());
            case TRAVEL_WITH_VEHICLE -> vehicleDistance(player, objective.target());
            // Types with no matching vanilla counter read 0 and are never written.
            default -> 0L;
        };
        // A zero reading is never passed on, so an objective with nothing to report is left
        // untouched.
        if (value > 0) ProgressionManager.setObjectiveAtLeast(player, quest, objective.id(), value);
    }

    /**
     * A blank target, an id that does not parse, or a null registry lookup yields 0 rather than an
     * error.
     */
    private static long itemStat(ServerPlayer player, ObjectiveDefinition objective, StatType<Item> type) {
        if (objective.target().isBlank()) return 0L;
        Identifier id = Identifier.tryParse(objective.target());
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == null ? 0L : player.getStats().getValue(type, item);
    }

    /**
     * The count is summed over every registered item in the tag, so one call walks the whole item
     * registry.
     */
    private static long itemTagStat(ServerPlayer player, ObjectiveDefinition objective, StatType<Item> type) {
        Identifier id = Identifier.tryParse(objective.tag());
        if (id == null) return 0L;
        TagKey<Item> tag = TagKey.create(Registries.ITEM, id);
        long total = 0;
        // Each tagged item's counter is added separately: 2 oak logs and 3 birch logs picked up
        // give 5.
        for (Item item : BuiltInRegistries.ITEM) if (item.builtInRegistryHolder().is(tag)) total += player.getStats().getValue(type, item);
        return total;
    }

    private static long blockStat(ServerPlayer player, ObjectiveDefinition objective) {
        if (objective.target().isBlank()) return 0L;
        Identifier id = Identifier.tryParse(objective.target());
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        return block == null ? 0L : player.getStats().getValue(Stats.BLOCK_MINED, block);
    }

    /**
     * This works like itemTagStat, but sums the blocks-mined counter over every block in the tag.
     */
    private static long blockTagStat(ServerPlayer player, ObjectiveDefinition objective) {
        Identifier id = Identifier.tryParse(objective.tag());
        if (id == null) return 0L;
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, id);
        long total = 0;
        for (Block block : BuiltInRegistries.BLOCK) if (block.builtInRegistryHolder().is(tag)) total += player.getStats().getValue(Stats.BLOCK_MINED, block);
        return total;
    }

    private static long entityStat(ServerPlayer player, ObjectiveDefinition objective) {
        if (objective.target().isBlank()) return 0L;
        Identifier id = Identifier.tryParse(objective.target());
        EntityType<?> entity = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(id);
        return entity == null ? 0L : player.getStats().getValue(Stats.ENTITY_KILLED, entity);
    }

    /**
     * The result is a flag rather than a count: 1 if the advancement is done, else 0. It is also 0
     * when retroactive advancement checks are turned off in the server config, or when the id is
     * blank, does not parse or is not loaded on the server.
     */
    private static long advancement(ServerPlayer player, ObjectiveDefinition objective) {
        if (!ConfigManager.server().retroactiveAdvancementChecks || objective.target().isBlank()) return 0L;
        Identifier id = Identifier.tryParse(objective.target());
        AdvancementHolder advancement = id == null ? null : player.level().getServer().getAdvancements().get(id);
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone() ? 1L : 0L;
    }

    private static long custom(ServerPlayer player, Identifier statistic) {
        return player.getStats().getValue(Stats.CUSTOM, statistic);
    }

    /**
     * The match is by substring, checked in order, with boat as the fallback. A target of
     * "minecraft:minecart" reads the minecart counter, and any other text, blank included, reads
     * the boat counter. The counters are in centimetres, so 12345 becomes 123.
     */
    private static long vehicleDistance(ServerPlayer player, String target) {
        Identifier statistic = target.contains("minecart") ? Stats.MINECART_ONE_CM
            : target.contains("strider") ? Stats.STRIDER_ONE_CM
            : target.contains("elytra") ? Stats.AVIATE_ONE_CM : Stats.BOAT_ONE_CM;
        return custom(player, statistic) / 100L;
    }

    /**
     * A structure is matched by substring to one vanilla advancement; an unmatched name gives 0.
     */
    private static long structureAdvancement(ServerPlayer player, String structure) {
        String advancement = structure.contains("fortress") ? "minecraft:nether/find_fortress"
            : structure.contains("bastion") ? "minecraft:nether/find_bastion"
            : structure.contains("stronghold") ? "minecraft:story/follow_ender_eye"
            : structure.contains("end_city") ? "minecraft:end/find_end_city"
            : structure.contains("trial") ? "minecraft:adventure/minecraft_trials_edition" : "";
        // A one-off objective is built so the same advancement lookup and config switch apply.
        return advancement.isBlank() ? 0L : advancement(player, new ObjectiveDefinition("retroactive", ObjectiveType.COMPLETE_ADVANCEMENT, 1L, advancement, "", "", true, List.of(), new JsonObject()));
    }

    /**
     * Only the nether and end dimensions are mapped, so any other dimension reads 0.
     */
    private static long dimensionAdvancement(ServerPlayer player, String dimension) {
        String advancement = dimension.contains("the_nether") ? "minecraft:nether/root"
            : dimension.contains("the_end") ? "minecraft:end/root" : "";
        return advancement.isBlank() ? 0L : advancement(player, new ObjectiveDefinition("retroactive", ObjectiveType.COMPLETE_ADVANCEMENT, 1L, advancement, "", "", true, List.of(), new JsonObject()));
    }
}
