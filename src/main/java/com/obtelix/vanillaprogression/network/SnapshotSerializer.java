/*
 * Builds the JSON text that the client receives as its progression snapshot. It combines the
 * player's stored progress with the loaded chapter and quest definitions and the server's XP
 * configuration. Per-quest state and objective progress are computed through ProgressionLogic, so
 * the client sees the same results the server uses. Objectives are written recursively, each with
 * its own nested children.
 */
package com.obtelix.vanillaprogression.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obtelix.vanillaprogression.config.ConfigManager;
import com.obtelix.vanillaprogression.progression.ProgressionLogic;
import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.definition.ChapterDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public final class SnapshotSerializer {
    private SnapshotSerializer() {}

    /**
     * Reads the player's progress once and uses that single object for every field below, so all
     * the values in one snapshot agree with each other.
     */
    public static String serialize(ServerPlayer player) {
        PlayerProgress progress = ProgressionManager.get(player);
        JsonObject root = new JsonObject();
        root.addProperty("data_version", progress.dataVersion());
        root.add("unlocked_stages", strings(progress.unlockedStages()));
        root.add("completed_quests", strings(progress.completedQuests()));
        root.add("individual_unlocks", strings(progress.individualUnlocks()));
        root.add("pinned_quests", strings(progress.pinnedQuests()));
        root.addProperty("auto_pin", progress.autoPin());
        // A chapter is listed as completed when every one of its quests is completed, not only the
        // ones required for chapter completion. A chapter with no quests therefore counts as
        // completed.
        root.add("completed_stages", strings(ProgressionManager.definitions().orderedChapters().stream()
                .filter(chapter -> ProgressionManager.definitions().questsIn(chapter.id()).stream().allMatch(quest -> progress.completedQuests().contains(quest.id())))
                .map(ChapterDefinition::id).toList()));
        // Picks the last unlocked chapter in chapter order. For example, with chapters wooden,
        // stone and iron and only wooden and stone unlocked, the result is "stone"; if none are
        // unlocked it falls back to "wooden".
        root.addProperty("current_stage", ProgressionManager.definitions().orderedChapters().stream()
                .filter(chapter -> progress.unlockedStages().contains(chapter.id())).reduce((first, second) -> second)
                .map(ChapterDefinition::id).orElse("wooden"));

        JsonArray chapters = new JsonArray();
        ProgressionManager.definitions().orderedChapters().forEach(chapter -> {
            JsonObject object = new JsonObject();
            object.addProperty("id", chapter.id()); object.addProperty("title", chapter.title());
            object.addProperty("description", chapter.description()); object.addProperty("icon", chapter.icon());
            object.addProperty("sort_order", chapter.sortOrder()); object.add("categories", strings(chapter.categories()));
            chapters.add(object);
        });
        root.add("chapters", chapters);

        JsonArray quests = new JsonArray();
        // Quests are written in the iteration order of the definitions' quest map, not in chapter
        // or sort order.
        ProgressionManager.definitions().quests().values().forEach(quest -> {
            JsonObject object = new JsonObject();
            object.addProperty("id", quest.id()); object.addProperty("chapter", quest.chapter());
            object.addProperty("title", quest.title()); object.addProperty("description", quest.description());
            object.addProperty("icon", quest.icon()); object.addProperty("category", quest.category());
            object.addProperty("difficulty", quest.difficulty().serializedName());
            // XP comes from the server config for the quest's difficulty, so the client shows the
            // configured value.
            object.addProperty("xp_reward", ConfigManager.server().configuredExperienceFor(quest.difficulty()));
            object.addProperty("sort_order", quest.sortOrder());
            // The enum name is lowercased, so REVEALED_LOCKED is sent as "revealed_locked".
            object.addProperty("state", ProgressionLogic.stateOf(quest, ProgressionManager.definitions(), progress).name().toLowerCase());
            object.add("prerequisites", strings(quest.prerequisites()));
            object.add("rewards", strings(quest.rewards()));
            object.addProperty("reward_description", quest.rewardDescription());
            JsonArray objectives = new JsonArray();
            quest.objectives().forEach(objective -> objectives.add(objective(quest.id(), objective, progress)));
            object.add("objectives", objectives);
            quests.add(object);
        });
        root.add("quests", quests);
        return root.toString();
    }

    /**
     * Serializes one objective and recurses into its children, prefixing every progress lookup
     * with the owning quest id.
     */
    private static JsonObject objective(String questId, ObjectiveDefinition objective, PlayerProgress progress) {
        JsonObject object = new JsonObject();
        object.addProperty("id", objective.id()); object.addProperty("type", objective.type().serializedName());
        object.addProperty("amount", objective.amount()); object.addProperty("description", objective.description());
        object.addProperty("target", objective.target()); object.addProperty("tag", objective.tag());
        object.addProperty("scope", objective.scope().serializedName());
        String key = ProgressionLogic.objectiveKey(questId, objective.id());
        // Progress uses the same rules as ProgressionLogic.objectiveComplete. A quest-completion
        // objective counts 1 or 0; a distinct objective counts the stored distinct values; any
        // other objective reads its counter, which is 0 when missing.
        long current = objective.type() == ObjectiveType.COMPLETE_QUEST
                ? progress.completedQuests().contains(objective.target()) ? 1 : 0
                : objective.type() == ObjectiveType.POSSESS_DISTINCT_ITEMS || objective.constraints().has("distinct") && objective.constraints().get("distinct").getAsBoolean()
                ? progress.distinctValues().getOrDefault(key, List.of()).size()
                : progress.counters().getOrDefault(key, 0L);
        // Clamped to the required amount, so a counter of 70 on an objective needing 64 is shown
        // as 64.
        object.addProperty("current", Math.min(current, objective.amount()));
        // Completion comes from ProgressionLogic rather than from current and amount, so ALL_OF
        // and ANY_OF groups reflect the state of their children.
        object.addProperty("completed", ProgressionLogic.objectiveComplete(questId, objective, progress));
        JsonArray children = new JsonArray(); objective.children().forEach(child -> children.add(objective(questId, child, progress)));
        object.add("objectives", children); return object;
    }
    private static JsonArray strings(Iterable<String> values) { JsonArray array = new JsonArray(); values.forEach(value -> array.add(new JsonPrimitive(value))); return array; }
}
