package com.obtelix.vanillaprogression.progression.definition;

import com.obtelix.vanillaprogression.progression.validation.DefinitionValidator;
import com.obtelix.vanillaprogression.progression.validation.ValidationReport;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable collection of all progression definitions loaded from datapacks.
 *
 * <p>Created on each datapack reload by {@link DefinitionReloadListener}
 * and provides sorted, immutable views to the rest of the progression pipeline.</p>
 *
 * @param chapters all chapter definitions keyed by chapter ID
 * @param quests all quest definitions keyed by quest ID
 * @param unlocks all unlock definitions keyed by unlock ID
 * @param validation the validation result from definition consistency checks
 */
public record ProgressionDefinitions(
        Map<String, ChapterDefinition> chapters,
        Map<String, QuestDefinition> quests,
        Map<String, UnlockDefinition> unlocks,
        ValidationReport validation
) {
    /**
     * @param chapters all chapter definitions
     * @param quests all quest definitions
     * @param unlocks all unlock definitions
     * @param validation the validation report
     */
    public ProgressionDefinitions {
        // Map.copyOf yields unmodifiable maps, rejects null keys and values, and has no defined
        // iteration order. This is why every ordered accessor sorts explicitly.
        chapters = Map.copyOf(chapters);
        quests = Map.copyOf(quests);
        unlocks = Map.copyOf(unlocks);
    }

    /**
     * Creates definitions with automatic validation.
     *
     * @param chapters all chapter definitions
     * @param quests all quest definitions
     * @param unlocks all unlock definitions
     * @return validated definitions
     */
    public static ProgressionDefinitions of(
            Map<String, ChapterDefinition> chapters,
            Map<String, QuestDefinition> quests,
            Map<String, UnlockDefinition> unlocks
    ) {
        // Validation sees the caller's maps before they are copied.
        return new ProgressionDefinitions(chapters, quests, unlocks, DefinitionValidator.validate(chapters, quests, unlocks));
    }

    /**
     * Returns chapters sorted by sort order, then alphabetically by ID.
     *
     * @return ordered chapter list
     */
    public List<ChapterDefinition> orderedChapters() {
        // The id tie-break gives a stable order when sort orders are equal, whatever the map's
        // iteration order.
        return chapters.values().stream()
                .sorted(Comparator.comparingInt(ChapterDefinition::sortOrder).thenComparing(ChapterDefinition::id))
                .toList();
    }

    /**
     * Returns quests in a chapter sorted by sort order, then alphabetically by ID.
     *
     * @param chapter the chapter ID
     * @return ordered quest list for the chapter
     */
    public List<QuestDefinition> questsIn(String chapter) {
        // Matching is exact and case-sensitive. Each call scans every quest.
        return quests.values().stream()
                .filter(quest -> quest.chapter().equals(chapter))
                .sorted(Comparator.comparingInt(QuestDefinition::sortOrder).thenComparing(QuestDefinition::id))
                .toList();
    }

    /**
     * Returns all quests sorted by chapter order then quest sort order.
     *
     * @return globally ordered quest list
     */
    public List<QuestDefinition> orderedQuests() {
        // A quest whose chapter is not loaded belongs to no listed chapter, so it never appears
        // here.
        return orderedChapters().stream()
                .flatMap(chapter -> questsIn(chapter.id()).stream())
                .toList();
    }

    /**
     * Returns quests in tracker priority order.
     *
     * <p>Chapter-required quests precede optional quests, followed by authored chapter and quest order.</p>
     *
     * @return quests in tracker priority order
     */
    public List<QuestDefinition> trackingOrderedQuests() {
        Map<String, Integer> chapterOrder = new HashMap<>();
        orderedChapters().forEach(chapter -> chapterOrder.put(chapter.id(), chapter.sortOrder()));
        // Negating the flag puts required quests first, because false sorts before true. A quest
        // with an unknown chapter sorts after every known chapter within its group. Chapters are
        // compared by sortOrder, not by position, so the quests of two chapters that share
        // sortOrder 0 interleave by quest sort order, then id.
        return quests.values().stream()
                .sorted(Comparator
                        .comparing((QuestDefinition quest) -> !quest.requiredForChapterCompletion())
                        .thenComparingInt(quest -> chapterOrder.getOrDefault(quest.chapter(), Integer.MAX_VALUE))
                        .thenComparingInt(QuestDefinition::sortOrder)
                        .thenComparing(QuestDefinition::id))
                .toList();
    }

    /**
     * Returns an empty set of definitions.
     *
     * @return empty definitions
     */
    public static ProgressionDefinitions empty() {
        // Even the empty set runs through the validator, so its report always exists.
        return of(Map.of(), Map.of(), Map.of());
    }
}
