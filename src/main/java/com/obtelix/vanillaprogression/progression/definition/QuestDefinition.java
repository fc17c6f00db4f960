package com.obtelix.vanillaprogression.progression.definition;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obtelix.vanillaprogression.VanillaProgression;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable quest metadata loaded from datapacks.
 *
 * <p>JSON shape:</p>
 * <pre>
 * {
 *   "id": "first_quest",
 *   "chapter": "first_steps",
 *   "title": "First Quest",
 *   "description": "...",
 *   "icon": "minecraft:book",
 *   "category": "core",
 *   "difficulty": "common",
 *   "sort_order": 0,
 *   "visibility": "hidden_until_prerequisites",
 *   "required_for_chapter_completion": true,
 *   "prerequisites": [],
 *   "objectives": [...],
 *   "rewards": ["..."],
 *   "completion_message": "message.key",
 *   "reward_description": ""
 * }
 * </pre>
 *
 * @param id unique quest identifier
 * @param chapter parent chapter ID
 * @param title display title
 * @param description display description
 * @param icon item icon id
 * @param category quest category
 * @param difficulty quest difficulty tier
 * @param sortOrder display order within chapter
 * @param visibility visibility mode
 * @param requiredForChapterCompletion whether this quest counts toward chapter completion
 * @param prerequisites required prerequisite quest IDs
 * @param objectives child objectives for this quest
 * @param rewards reward IDs
 * @param completionMessage success message key
 * @param rewardDescription reward description text
 */
public record QuestDefinition(
        String id,
        String chapter,
        String title,
        String description,
        String icon,
        String category,
        QuestDifficulty difficulty,
        int sortOrder,
        String visibility,
        boolean requiredForChapterCompletion,
        List<String> prerequisites,
        List<ObjectiveDefinition> objectives,
        List<String> rewards,
        String completionMessage,
        String rewardDescription
) {
    /**
     * @param id unique quest identifier
     * @param chapter parent chapter ID
     * @param title display title
     * @param description display description
     * @param icon item icon id
     * @param category quest category
     * @param difficulty quest difficulty tier
     * @param sortOrder display order within chapter
     * @param visibility visibility mode
     * @param requiredForChapterCompletion whether quest counts toward chapter completion
     * @param prerequisites required prerequisite quest IDs
     * @param objectives child objectives for this quest
     * @param rewards reward IDs
     * @param completionMessage success message key
     * @param rewardDescription reward description text
     */
    public QuestDefinition {
        // Immutable copies. A null list or null element throws NullPointerException and rejects
        // the quest.
        prerequisites = List.copyOf(prerequisites);
        objectives = List.copyOf(objectives);
        rewards = List.copyOf(rewards);
    }

    /**
     * Parses a quest definition from JSON.
     *
     * @param json raw quest JSON
     * @param resourceId fallback ID when none is present
     * @return decoded quest definition
     */
    public static QuestDefinition fromJson(JsonObject json, String resourceId) {
        // The id is resolved first so the difficulty warning can name the quest.
        String id = string(json, "id", resourceId);
        String chapter = requiredString(json, "chapter");
        List<String> prerequisites = strings(json.getAsJsonArray("prerequisites"));
        List<String> rewards = strings(json.getAsJsonArray("rewards"));
        // Matching trims and ignores case, so " Rare " is accepted without a warning. An invalid
        // value only warns, and fromSerializedName then turns it into COMMON.
        String difficultyName = string(json, "difficulty", QuestDifficulty.COMMON.serializedName());
        if (json.has("difficulty") && !QuestDifficulty.isValidSerializedName(difficultyName)) {
            VanillaProgression.LOGGER.warn("Quest '{}' has invalid difficulty '{}'; using common", id, difficultyName);
        }
        List<ObjectiveDefinition> objectives = new ArrayList<>();
        JsonArray array = json.getAsJsonArray("objectives");
        // A missing or empty objectives array rejects the whole quest.
        if (array == null || array.isEmpty()) throw new IllegalArgumentException("Quest must contain at least one objective");
        for (int index = 0; index < array.size(); index++) {
            // Unnamed objectives are identified by position as "objective_0", "objective_1" and so
            // on. Reordering them changes their IDs and the IDs of their nested children.
            objectives.add(ObjectiveDefinition.fromJson(array.get(index).getAsJsonObject(), "objective_" + index));
        }
        // Defaults: the quest counts toward chapter completion unless the key is present and
        // false. Visibility and category are taken as free strings and are not checked here.
        return new QuestDefinition(
                id,
                chapter,
                requiredString(json, "title"),
                requiredString(json, "description"),
                string(json, "icon", "minecraft:book"),
                string(json, "category", "core"),
                QuestDifficulty.fromSerializedName(difficultyName),
                json.has("sort_order") ? json.get("sort_order").getAsInt() : 0,
                string(json, "visibility", "hidden_until_prerequisites"),
                !json.has("required_for_chapter_completion") || json.get("required_for_chapter_completion").getAsBoolean(),
                prerequisites,
                objectives,
                rewards,
                string(json, "completion_message", "message.vanillaprogression.quest_complete"),
                string(json, "reward_description", "")
        );
    }

    private static List<String> strings(JsonArray array) {
        if (array == null) return List.of();
        List<String> result = new ArrayList<>();
        array.forEach(element -> result.add(element.getAsString()));
        return result;
    }

    private static String requiredString(JsonObject object, String name) {
        // A value that is only whitespace counts as missing.
        if (!object.has(name) || object.get(name).getAsString().isBlank()) throw new IllegalArgumentException("Missing required field '" + name + "'");
        return object.get(name).getAsString();
    }

    private static String string(JsonObject object, String name, String fallback) {
        return object.has(name) ? object.get(name).getAsString() : fallback;
    }
}
