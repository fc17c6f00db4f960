/*
 * Keeps the latest progression snapshot sent by the server as one JSON object in a static field,
 * and answers every query by reading that object on each call. update replaces the snapshot only
 * after parsing succeeds and both definition arrays are present. Chapters and quests are re-sorted
 * by sort_order on every call, and the set accessors return unmodifiable copies. Until the first
 * update, an empty snapshot makes every accessor return empty or false, so ready reports false.
 */
package com.obtelix.vanillaprogression.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public final class ClientProgressionState {
    /**
     * Starts out empty so accessors can be called before the first sync arrives.
     */
    private static JsonObject snapshot = emptySnapshot();

    private ClientProgressionState() {}

    /**
     * Invalid JSON, or JSON that is not an object, throws here, and the previous snapshot is kept.
     */
    public static void update(String json) {
        JsonObject parsed = JsonParser.parseString(json).getAsJsonObject();
        // Only chapters and quests are required. The other keys may be missing, in which case the
        // accessors return empty sets or false.
        if (!parsed.has("chapters") || !parsed.has("quests")) {
            throw new IllegalArgumentException("Progression snapshot is missing definitions");
        }
        snapshot = parsed;
    }

    public static List<JsonObject> chapters() {
        return objects(snapshot.getAsJsonArray("chapters")).stream()
                .sorted(Comparator.comparingInt(value -> value.get("sort_order").getAsInt()))
                .toList();
    }

    public static List<JsonObject> quests() {
        return objects(snapshot.getAsJsonArray("quests")).stream()
                .sorted(Comparator.comparingInt(value -> value.get("sort_order").getAsInt()))
                .toList();
    }

    public static Set<String> pins() { return strings("pinned_quests"); }
    /**
     * A missing auto_pin key counts as false.
     */
    public static boolean autoPin() { return snapshot.has("auto_pin") && snapshot.get("auto_pin").getAsBoolean(); }
    /**
     * Only the first entry of pinned_quests counts as the pinned quest: ["a","b"] gives "a".
     */
    public static Optional<String> pinnedQuest() {
        JsonArray pins = snapshot.getAsJsonArray("pinned_quests");
        if (pins == null || pins.isEmpty()) return Optional.empty();
        return Optional.of(pins.get(0).getAsString());
    }
    public static Set<String> unlockedStages() { return strings("unlocked_stages"); }
    public static Set<String> completedQuests() { return strings("completed_quests"); }
    public static Set<String> individualUnlocks() { return strings("individual_unlocks"); }
    /**
     * Depends on at least one chapter being present, so a snapshot with quests but no chapters is
     * not ready.
     */
    public static boolean ready() { return !chapters().isEmpty(); }

    private static List<JsonObject> objects(JsonArray array) {
        // A missing array yields an empty list instead of throwing.
        if (array == null) return List.of();
        List<JsonObject> values = new ArrayList<>();
        array.forEach(value -> values.add(value.getAsJsonObject()));
        return values;
    }
    /**
     * Duplicate strings collapse into one entry. A key that is absent, or not an array, yields an
     * empty set.
     */
    private static Set<String> strings(String key) {
        Set<String> result = new HashSet<>();
        if (snapshot.has(key) && snapshot.get(key).isJsonArray()) {
            snapshot.getAsJsonArray(key).forEach(value -> result.add(value.getAsString()));
        }
        return Set.copyOf(result);
    }
    private static JsonObject emptySnapshot() {
        JsonObject object = new JsonObject();
        object.add("chapters", new JsonArray());
        object.add("quests", new JsonArray());
        object.add("pinned_quests", new JsonArray());
        object.addProperty("auto_pin", false);
        object.add("unlocked_stages", new JsonArray());
        object.add("completed_quests", new JsonArray());
        object.add("individual_unlocks", new JsonArray());
        return object;
    }
}
