package com.obtelix.vanillaprogression.progression.definition;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable chapter metadata loaded from datapacks.
 *
 * <p>JSON shape:</p>
 * <pre>
 * {
 *   "id": "first_steps",
 *   "title": "First Steps",
 *   "description": "...",
 *   "icon": "minecraft:crafting_table",
 *   "sort_order": 0,
 *   "categories": ["survival"],
 *   "prerequisites": ["another_chapter"],
 *   "quests": ["first_quest"],
 *   "completion_rewards": ["first_reward"]
 * }
 * </pre>
 *
 * @param id unique chapter identifier
 * @param title display title
 * @param description display description
 * @param icon item icon id
 * @param sortOrder display order
 * @param categories category tags
 * @param prerequisites required prerequisite chapter IDs
 * @param quests quest IDs contained in this chapter
 * @param completionRewards rewards granted on completion
 */
public record ChapterDefinition(
        String id,
        String title,
        String description,
        String icon,
        int sortOrder,
        List<String> categories,
        List<String> prerequisites,
        List<String> quests,
        List<String> completionRewards
) {
    /**
     * @param id unique chapter identifier
     * @param title display title
     * @param description display description
     * @param icon item icon id
     * @param sortOrder display order
     * @param categories category tags
     * @param prerequisites required prerequisite chapter IDs
     * @param quests quest IDs contained in this chapter
     * @param completionRewards rewards granted on completion
     */
    public ChapterDefinition {
        // List.copyOf makes each list unmodifiable and throws NullPointerException on a null list
        // or a null element, so bad input fails here rather than later.
        categories = List.copyOf(categories);
        prerequisites = List.copyOf(prerequisites);
        quests = List.copyOf(quests);
        completionRewards = List.copyOf(completionRewards);
    }

    /**
     * Parses a chapter definition from JSON.
     *
     * @param json raw chapter JSON
     * @param resourceId fallback ID when none is present
     * @return decoded chapter definition
     */
    public static ChapterDefinition fromJson(JsonObject json, String resourceId) {
        // A missing or blank title or description throws IllegalArgumentException, and the reload
        // listener then rejects the file. The id falls back to the file name, the icon to a book,
        // and sort_order to 0.
        return new ChapterDefinition(
                string(json, "id", resourceId),
                requiredString(json, "title"),
                requiredString(json, "description"),
                string(json, "icon", "minecraft:book"),
                json.has("sort_order") ? json.get("sort_order").getAsInt() : 0,
                strings(json.getAsJsonArray("categories")),
                strings(json.getAsJsonArray("prerequisites")),
                strings(json.getAsJsonArray("quests")),
                strings(json.getAsJsonArray("completion_rewards"))
        );
    }

    /**
     * An absent array gives an empty list. Each element is read with getAsString, so a number is
     * kept as its text and an object or array element throws.
     */
    private static List<String> strings(JsonArray array) {
        if (array == null) return List.of();
        List<String> result = new ArrayList<>();
        array.forEach(element -> result.add(element.getAsString()));
        return result;
    }

    /**
     * A value that is only whitespace counts as missing.
     */
    private static String requiredString(JsonObject object, String name) {
        if (!object.has(name) || object.get(name).getAsString().isBlank()) {
            throw new IllegalArgumentException("Missing required field '" + name + "'");
        }
        return object.get(name).getAsString();
    }

    /**
     * Only an absent key uses the fallback; a present empty string is kept as it is.
     */
    private static String string(JsonObject object, String name, String fallback) {
        return object.has(name) ? object.get(name).getAsString() : fallback;
    }
}
