package com.obtelix.vanillaprogression.progression.definition;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A single objective within a quest, with optional children and constraints.
 *
 * <p>Most objective types carry a {@code target} ID (item, block, entity, etc.) and an
 * {@code amount} requirement. Logic objectives ({@code ALL_OF}, {@code ANY_OF}) carry
 * {@code children} — nested objectives parsed recursively.</p>
 *
 * @param id unique objective ID within the quest
 * @param type the objective type (determines which events trigger it)
 * @param amount how many actions/units are required to complete
 * @param target target entity/item/block ID (may be empty for logic or progress objectives)
 * @param tag item/block tag ID (may be empty)
 * @param description display description
 * @param scope how progress is stored and reset
 * @param trackBeforeActivation whether to track progress before the quest activates
 * @param children nested objectives for {@code ALL_OF}/{@code ANY_OF} logic types
 * @param constraints additional constraints (entity type, block property, etc.)
 */
public record ObjectiveDefinition(
        String id,
        ObjectiveType type,
        long amount,
        String target,
        String tag,
        String description,
        ProgressScope scope,
        boolean trackBeforeActivation,
        List<ObjectiveDefinition> children,
        JsonObject constraints
) {
    /**
     * @param id unique objective ID within the quest
     * @param type the objective type
     * @param amount how many are required
     * @param target specific target ID (may be empty)
     * @param tag specific tag ID (may be empty)
     * @param description display description
     * @param scope how progress is stored
     * @param trackBeforeActivation track progress before the quest activates
     * @param children nested objectives for logic types
     * @param constraints additional constraint data
     */
    public ObjectiveDefinition {
        // Constraints are deep-copied, so later changes to the caller's JsonObject do not reach
        // this record. Null constraints become an empty object.
        children = List.copyOf(children);
        constraints = constraints == null ? new JsonObject() : constraints.deepCopy();
    }

    /**
     * Convenience constructor that derives {@link ProgressScope} from {@code trackBeforeActivation}.
     *
     * <p>Preactivation-tracked objectives default to {@link ProgressScope#LIFETIME};
     * others to {@link ProgressScope#QUEST}.</p>
     *
     * @param id unique objective ID within the quest
     * @param type the progression objective type
     * @param amount required action or unit count
     * @param target specific target identifier, or an empty string when not target-specific
     * @param tag tag identifier, or an empty string for non-tag objectives
     * @param description optional display description override
     * @param trackBeforeActivation whether progress before the quest activates may count
     * @param children child objectives for logical composition
     * @param constraints structured objective constraints
     */
    public ObjectiveDefinition(
            String id,
            ObjectiveType type,
            long amount,
            String target,
            String tag,
            String description,
            boolean trackBeforeActivation,
            List<ObjectiveDefinition> children,
            JsonObject constraints) {
        // This is the same default fromJson applies when no "scope" key is given.
        this(id, type, amount, target, tag, description,
                trackBeforeActivation ? ProgressScope.LIFETIME : ProgressScope.QUEST,
                trackBeforeActivation, children, constraints);
    }

    /**
     * Parses an objective definition from JSON.
     *
     * @param json raw objective JSON
     * @param fallbackId fallback objective ID when none is specified
     * @return decoded objective definition
     */
    public static ObjectiveDefinition fromJson(JsonObject json, String fallbackId) {
        // A missing type becomes "", which no constant matches, so the objective is rejected with
        // an unknown-type error.
        String id = string(json, "id", fallbackId);
        String rawType = string(json, "type", "");
        ObjectiveType type = ObjectiveType.parse(rawType).orElseThrow(() -> new IllegalArgumentException("Unknown objective type '" + rawType + "'"));
        // Defaults to 1. Zero or a negative value is rejected, so every objective needs at least
        // one unit.
        long amount = json.has("amount") ? json.get("amount").getAsLong() : 1L;
        if (amount < 1L) throw new IllegalArgumentException("Objective amount must be positive");
        // The first key in this list that holds a primitive wins. With both "item" and "block"
        // present, the item value is used. With none present, target is "".
        String target = firstString(json, "target", "item", "block", "entity", "potion", "dimension", "advancement", "structure", "statistic", "vehicle", "category");
        String tag = string(json, "tag", "");
        String description = string(json, "description", "");
        boolean trackBeforeActivation = json.has("track_before_activation") && json.get("track_before_activation").getAsBoolean();
        // An explicit scope overrides the default derived from track_before_activation. An unknown
        // scope name rejects the objective.
        ProgressScope scope = json.has("scope")
                ? ProgressScope.parse(json.get("scope").getAsString()).orElseThrow(() ->
                new IllegalArgumentException("Unknown objective scope '" + json.get("scope").getAsString() + "'"))
                : (trackBeforeActivation ? ProgressScope.LIFETIME : ProgressScope.QUEST);

        List<ObjectiveDefinition> children = new ArrayList<>();
        // A missing or non-array "objectives" means no children. Any type may carry children here,
        // not only the logic types. Unnamed children get IDs from the parent id and their index:
        // the second child of "objective_0" becomes "objective_0_1".
        JsonArray childArray = json.has("objectives") && json.get("objectives").isJsonArray() ? json.getAsJsonArray("objectives") : new JsonArray();
        for (int index = 0; index < childArray.size(); index++) {
            children.add(fromJson(childArray.get(index).getAsJsonObject(), id + "_" + index));
        }
        // Copied so that adding item_form never writes into the source JSON. A top-level item_form
        // replaces one set inside constraints.
        JsonObject constraints = json.has("constraints") && json.get("constraints").isJsonObject() ? json.getAsJsonObject("constraints").deepCopy() : new JsonObject();
        if (json.has("item_form") && json.get("item_form").isJsonPrimitive()) {
            constraints.addProperty("item_form", json.get("item_form").getAsString());
        }
        return new ObjectiveDefinition(id, type, amount, target, tag, description, scope, trackBeforeActivation, children, constraints);
    }

    /**
     * Objects, arrays and JSON null are not primitives, so they are skipped and the next name is
     * tried.
     */
    private static String firstString(JsonObject object, String... names) {
        for (String name : names) {
            if (object.has(name) && object.get(name).isJsonPrimitive()) return object.get(name).getAsString();
        }
        return "";
    }

    private static String string(JsonObject object, String name, String fallback) {
        return object.has(name) ? object.get(name).getAsString() : fallback;
    }
}
