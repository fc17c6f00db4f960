/*
 * Holds one player's quest progress as an immutable record, which the player attachment saves
 * through CODEC. Each change method copies only the collection it touches, edits the copy, and
 * builds a new record through copy, which stamps CURRENT_DATA_VERSION and carries autoPin along.
 * Callers must keep the returned instance, because the receiver never changes. Counter and
 * distinct-value keys start with a quest id and a slash, and resetQuest relies on that prefix to
 * clear one quest's data.
 */
package com.obtelix.vanillaprogression.progression.persistence;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obtelix.vanillaprogression.progression.Stage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * Immutable snapshot. The with/set methods return a new instance; those for counters, distinct
 * values, locations and auto pin return this when nothing would change.
 */
public record PlayerProgress(
        int dataVersion,
        Set<String> completedQuests,
        Set<String> unlockedStages,
        Set<String> individualUnlocks,
        Map<String, Long> counters,
        Map<String, List<String>> distinctValues,
        Map<String, List<Long>> recordedLocations,
        boolean bookGiven,
        boolean autoPin,
        List<String> pinnedQuests
) {
    /**
     * ProgressionMigration.migrate leaves snapshots at or above this value untouched and rewrites
     * older ones.
     */
    public static final int CURRENT_DATA_VERSION = 5;

    /**
     * Sets are saved as plain string lists; on decoding, repeated entries collapse into one.
     */
    private static final Codec<Set<String>> STRING_SET_CODEC = Codec.STRING.listOf()
            .xmap(LinkedHashSet::new, ArrayList::new);
    private static final Codec<Map<String, Long>> COUNTERS_CODEC = Codec.unboundedMap(Codec.STRING, Codec.LONG);
    private static final Codec<Map<String, List<String>>> DISTINCT_CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf());
    private static final Codec<Map<String, List<Long>>> LOCATIONS_CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.LONG.listOf());

    /**
     * Every field is optional, so partial or older saves still decode. A missing data_version
     * reads as 0, which migrate treats as outdated, and a missing unlocked_stages reads as the
     * wooden stage alone.
     */
    public static final Codec<PlayerProgress> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("data_version", 0).forGetter(PlayerProgress::dataVersion),
            STRING_SET_CODEC.optionalFieldOf("completed_quests", Set.of()).forGetter(PlayerProgress::completedQuests),
            STRING_SET_CODEC.optionalFieldOf("unlocked_stages", Set.of(Stage.WOODEN.id()))
                    .forGetter(PlayerProgress::unlockedStages),
            STRING_SET_CODEC.optionalFieldOf("individual_unlocks", Set.of())
                    .forGetter(PlayerProgress::individualUnlocks),
            COUNTERS_CODEC.optionalFieldOf("counters", Map.of()).forGetter(PlayerProgress::counters),
            DISTINCT_CODEC.optionalFieldOf("distinct_values", Map.of()).forGetter(PlayerProgress::distinctValues),
            LOCATIONS_CODEC.optionalFieldOf("recorded_locations", Map.of())
                    .forGetter(PlayerProgress::recordedLocations),
            Codec.BOOL.optionalFieldOf("book_given", false).forGetter(PlayerProgress::bookGiven),
            Codec.BOOL.optionalFieldOf("auto_pin", false).forGetter(PlayerProgress::autoPin),
            Codec.STRING.listOf().optionalFieldOf("pinned_quests", List.of()).forGetter(PlayerProgress::pinnedQuests)
    ).apply(instance, PlayerProgress::new));

    /**
     * Copies every collection into an unmodifiable one, so later changes to the caller's
     * collections cannot reach this record. Set.copyOf, Map.copyOf and List.copyOf throw
     * NullPointerException for a null collection or a null element; Set.copyOf drops duplicates
     * while List.copyOf keeps them.
     */
    public PlayerProgress {
        completedQuests = Set.copyOf(completedQuests);
        unlockedStages = Set.copyOf(unlockedStages);
        individualUnlocks = Set.copyOf(individualUnlocks);
        counters = Map.copyOf(counters);
        distinctValues = copyLists(distinctValues);
        recordedLocations = copyLists(recordedLocations);
        pinnedQuests = List.copyOf(pinnedQuests);
    }

    /**
     * Starting state for a player with no saved data: the current version, only the wooden stage
     * unlocked, nothing else recorded, and both flags false.
     */
    public static PlayerProgress empty() {
        return new PlayerProgress(
                CURRENT_DATA_VERSION,
                Set.of(),
                Set.of(Stage.WOODEN.id()),
                Set.of(),
                Map.of(),
                Map.of(),
                Map.of(),
                false,
                false,
                List.of()
        );
    }

    /**
     * Unlike the counter methods, this builds a new instance even when the quest is already
     * completed.
     */
    public PlayerProgress withCompletedQuest(String quest) {
        Set<String> values = new HashSet<>(completedQuests);
        values.add(quest);
        return copy(values, unlockedStages, individualUnlocks, counters, distinctValues, recordedLocations, bookGiven,
                pinnedQuests);
    }

    public PlayerProgress withoutCompletedQuest(String quest) {
        Set<String> values = new HashSet<>(completedQuests);
        values.remove(quest);
        return copy(values, unlockedStages, individualUnlocks, counters, distinctValues, recordedLocations, bookGiven,
                pinnedQuests);
    }

    /**
     * Replaces the stage set wholesale; unlike withoutStage, it does not keep the wooden stage if
     * the given set leaves it out.
     */
    public PlayerProgress withStages(Set<String> stages) {
        return copy(completedQuests, stages, individualUnlocks, counters, distinctValues, recordedLocations, bookGiven,
                pinnedQuests);
    }

    public PlayerProgress withStage(String stage) {
        Set<String> values = new HashSet<>(unlockedStages);
        values.add(stage);
        return withStages(values);
    }

    public PlayerProgress withoutStage(String stage) {
        Set<String> values = new HashSet<>(unlockedStages);
        // The wooden stage is never removed here, so removing stages one by one always leaves the
        // starting stage in place.
        if (!Stage.WOODEN.id().equals(stage)) {
            values.remove(stage);
        }
        return withStages(values);
    }

    public PlayerProgress withIndividualUnlock(String unlock) {
        Set<String> values = new HashSet<>(individualUnlocks);
        values.add(unlock);
        return copy(completedQuests, unlockedStages, values, counters, distinctValues, recordedLocations, bookGiven,
                pinnedQuests);
    }

    public PlayerProgress increment(String key, long amount) {
        // Zero or negative amounts change nothing.
        if (amount <= 0L) {
            return this;
        }
        Map<String, Long> values = new HashMap<>(counters);
        // A missing key starts at amount, and an existing one is added to with saturation; for
        // example, Long.MAX_VALUE - 3 plus 5 gives Long.MAX_VALUE instead of wrapping to a
        // negative value.
        values.merge(key, amount, PlayerProgress::saturatingAdd);
        return copy(completedQuests, unlockedStages, individualUnlocks, values, distinctValues, recordedLocations,
                bookGiven, pinnedQuests);
    }

    public PlayerProgress setCounterAtLeast(String key, long value) {
        // A missing key counts as 0, so a zero or negative value never creates an entry. For
        // example, with a counter of 7, a value of 5 keeps 7 and a value of 9 stores 9.
        if (value <= counters.getOrDefault(key, 0L)) {
            return this;
        }
        Map<String, Long> values = new HashMap<>(counters);
        values.put(key, value);
        return copy(completedQuests, unlockedStages, individualUnlocks, values, distinctValues, recordedLocations,
                bookGiven, pinnedQuests);
    }

    public PlayerProgress setCounter(String key, long value) {
        // Negative values clamp to 0, and a counter of 0 is stored as an absent key, so absence
        // and zero mean the same. For example, setCounter(key, -4) on a missing key changes
        // nothing.
        long normalized = Math.max(0L, value);
        if (normalized == counters.getOrDefault(key, 0L)) {
            return this;
        }
        Map<String, Long> values = new HashMap<>(counters);
        if (normalized == 0L) {
            values.remove(key);
        } else {
            values.put(key, normalized);
        }
        return copy(completedQuests, unlockedStages, individualUnlocks, values, distinctValues, recordedLocations,
                bookGiven, pinnedQuests);
    }

    public PlayerProgress withDistinctValue(String key, String value) {
        Map<String, List<String>> values = new HashMap<>(distinctValues);
        // The list is read into an insertion-ordered set, so the duplicate test is a single add
        // and the stored list keeps first-seen order.
        LinkedHashSet<String> set = new LinkedHashSet<>(values.getOrDefault(key, List.of()));
        if (!set.add(value)) {
            return this;
        }
        values.put(key, List.copyOf(set));
        return copy(completedQuests, unlockedStages, individualUnlocks, counters, values, recordedLocations,
                bookGiven, pinnedQuests);
    }

    public PlayerProgress withBookGiven() {
        return copy(completedQuests, unlockedStages, individualUnlocks, counters, distinctValues, recordedLocations,
                true, pinnedQuests);
    }

    /**
     * Squared distances avoid a square root, so the sign of minimumDistance does not matter. The
     * check is strict: with minimumDistance 16 (256 when squared), a point exactly 16 blocks from a
     * stored one is still recorded.
     */
    public PlayerProgress withRecordedLocation(String key, BlockPos position, double minimumDistance) {
        List<Long> existing = recordedLocations.getOrDefault(key, List.of());
        double minimumSquared = minimumDistance * minimumDistance;
        // Every stored point is checked, and an empty list means the first position is always
        // recorded.
        for (long packed : existing) {
            if (BlockPos.of(packed).distSqr(position) < minimumSquared) {
                return this;
            }
        }
        Map<String, List<Long>> values = new HashMap<>(recordedLocations);
        List<Long> updated = new ArrayList<>(existing);
        // Positions are stored packed by BlockPos.asLong, unpacked with BlockPos.of, and appended
        // in recording order.
        updated.add(position.asLong());
        values.put(key, updated);
        return copy(completedQuests, unlockedStages, individualUnlocks, counters, distinctValues, values, bookGiven,
                pinnedQuests);
    }

    public PlayerProgress withExactLocation(String key, BlockPos position) {
        List<Long> existing = recordedLocations.getOrDefault(key, List.of());
        long packed = position.asLong();
        // Unlike withRecordedLocation, there is no distance test: only the same block counts as
        // already present.
        if (existing.contains(packed)) {
            return this;
        }
        Map<String, List<Long>> values = new HashMap<>(recordedLocations);
        List<Long> updated = new ArrayList<>(existing);
        updated.add(packed);
        values.put(key, updated);
        return copy(completedQuests, unlockedStages, individualUnlocks, counters, distinctValues, values, bookGiven,
                pinnedQuests);
    }

    public PlayerProgress withoutExactLocation(String key, BlockPos position) {
        List<Long> existing = recordedLocations.getOrDefault(key, List.of());
        long packed = position.asLong();
        if (!existing.contains(packed)) {
            return this;
        }
        Map<String, List<Long>> values = new HashMap<>(recordedLocations);
        List<Long> updated = new ArrayList<>(existing);
        // Removes the first element equal to the packed position; when the last one goes, an empty
        // list stays under the key.
        updated.remove(Long.valueOf(packed));
        values.put(key, updated);
        return copy(completedQuests, unlockedStages, individualUnlocks, counters, distinctValues, values, bookGiven,
                pinnedQuests);
    }

    /**
     * The list is stored as given, in order and with any duplicates; the constructor rejects null
     * entries.
     */
    public PlayerProgress withPins(List<String> pins) {
        return copy(completedQuests, unlockedStages, individualUnlocks, counters, distinctValues, recordedLocations,
                bookGiven, pins);
    }

    public PlayerProgress withAutoPin(boolean enabled) {
        if (autoPin == enabled) {
            return this;
        }
        // This is built directly rather than through copy, because copy always reuses the current
        // autoPin.
        return new PlayerProgress(CURRENT_DATA_VERSION, completedQuests, unlockedStages, individualUnlocks, counters,
                distinctValues, recordedLocations, bookGiven, enabled, pinnedQuests);
    }

    public PlayerProgress resetQuest(String quest) {
        Set<String> completed = new HashSet<>(completedQuests);
        completed.remove(quest);
        Map<String, Long> counterValues = new HashMap<>(counters);
        // Only keys starting with the quest id plus a slash are removed. For example,
        // resetQuest("diamonds") drops "diamonds/mined" but keeps "diamonds_extra/mined" and a
        // bare "diamonds" key. Recorded locations, stages, unlocks and pins are left as they are.
        counterValues.keySet().removeIf(key -> key.startsWith(quest + "/"));
        Map<String, List<String>> distinct = new HashMap<>(distinctValues);
        distinct.keySet().removeIf(key -> key.startsWith(quest + "/"));
        return copy(completed, unlockedStages, individualUnlocks, counterValues, distinct, recordedLocations, bookGiven,
                pinnedQuests);
    }

    /**
     * Returns to the empty() state but keeps bookGiven and autoPin, so the two player flags
     * survive a full reset.
     */
    public PlayerProgress resetAll() {
        return new PlayerProgress(CURRENT_DATA_VERSION, Set.of(), Set.of(Stage.WOODEN.id()), Set.of(), Map.of(),
                Map.of(), Map.of(), bookGiven, autoPin, List.of());
    }

    /**
     * Shared builder for the change methods: every result gets CURRENT_DATA_VERSION and this
     * record's autoPin, so a changed snapshot is always stamped as current.
     */
    private PlayerProgress copy(
            Set<String> completed,
            Set<String> stages,
            Set<String> unlocks,
            Map<String, Long> counterValues,
            Map<String, List<String>> distinct,
            Map<String, List<Long>> locations,
            boolean given,
            List<String> pins
    ) {
        return new PlayerProgress(CURRENT_DATA_VERSION, completed, stages, unlocks, counterValues, distinct,
                locations, given, autoPin, pins);
    }

    private static long saturatingAdd(long left, long right) {
        // The test is written as MAX - left < right rather than computing left + right, because
        // the sum itself could overflow. For example, with left = MAX - 3 and right = 5, the test
        // reads 3 < 5 and the method returns MAX.
        if (Long.MAX_VALUE - left < right) {
            return Long.MAX_VALUE;
        }
        return left + right;
    }

    private static <T> Map<String, List<T>> copyLists(Map<String, List<T>> source) {
        Map<String, List<T>> result = new HashMap<>();
        // Each inner list and the outer map are copied, so nested lists are unmodifiable too;
        // List.copyOf rejects a null list or a null element.
        source.forEach((key, value) -> result.put(key, List.copyOf(value)));
        return Map.copyOf(result);
    }
}
