/*
 * Holds the pure rules that turn quest definitions and a player's progress into quest states,
 * objective completion, unlocked stages and the pinned quest. Each method takes a progress value
 * and returns it unchanged or returns a modified copy through its with-methods, and it changes
 * nothing else. Stage recalculation walks the ordered chapters. Pin handling keeps at most one
 * pinned quest, and that quest must be in the ACTIVE state.
 */
package com.obtelix.vanillaprogression.progression;

import com.obtelix.vanillaprogression.progression.definition.ChapterDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveDefinition;
import com.obtelix.vanillaprogression.progression.definition.ObjectiveType;
import com.obtelix.vanillaprogression.progression.definition.ProgressionDefinitions;
import com.obtelix.vanillaprogression.progression.definition.QuestDefinition;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ProgressionLogic {
    private ProgressionLogic() {}

    /**
     * Checks run in a fixed order. A completed quest is COMPLETED even if its chapter is locked;
     * otherwise it is ACTIVE only when its chapter is unlocked and every prerequisite is
     * completed.
     */
    public static QuestState stateOf(QuestDefinition quest, ProgressionDefinitions definitions, PlayerProgress progress) {
        if (progress.completedQuests().contains(quest.id())) return QuestState.COMPLETED;
        boolean chapterAvailable = progress.unlockedStages().contains(quest.chapter());
        boolean prerequisitesMet = progress.completedQuests().containsAll(quest.prerequisites());
        if (chapterAvailable && prerequisitesMet) return QuestState.ACTIVE;
        // Unavailable quests stay hidden unless their visibility is exactly "always_visible".
        return "always_visible".equals(quest.visibility()) ? QuestState.REVEALED_LOCKED : QuestState.HIDDEN;
    }

    /**
     * Groups recurse into their children: an ALL_OF with no children is complete, and an ANY_OF
     * with no children is not.
     */
    public static boolean objectiveComplete(String questId, ObjectiveDefinition objective, PlayerProgress progress) {
        if (objective.type() == ObjectiveType.ALL_OF) {
            return objective.children().stream().allMatch(child -> objectiveComplete(questId, child, progress));
        }
        if (objective.type() == ObjectiveType.ANY_OF) {
            return objective.children().stream().anyMatch(child -> objectiveComplete(questId, child, progress));
        }
        if (objective.type() == ObjectiveType.COMPLETE_QUEST) {
            return progress.completedQuests().contains(objective.target());
        }
        String key = objectiveKey(questId, objective.id());
        // Any objective whose constraints set "distinct" to true counts distinct values, the same
        // as POSSESS_DISTINCT_ITEMS.
        boolean distinct = objective.type() == ObjectiveType.POSSESS_DISTINCT_ITEMS || objective.constraints().has("distinct") && objective.constraints().get("distinct").getAsBoolean();
        long value = distinct
                ? progress.distinctValues().getOrDefault(key, List.of()).size()
                : progress.counters().getOrDefault(key, 0L);
        // For example, 3 stored distinct values against an amount of 5 is not complete, while 5 or
        // more is.
        return value >= objective.amount();
    }

    public static boolean questObjectivesComplete(QuestDefinition quest, PlayerProgress progress) {
        return quest.objectives().stream().allMatch(objective -> objectiveComplete(quest.id(), objective, progress));
    }

    /**
     * Chapter i unlocks chapter i+1 once all of chapter i's required quests are done, and wooden
     * is always unlocked. The last chapter's quests are never checked. Without migration the walk
     * starts empty and stops at the first incomplete chapter. With migration it keeps the existing
     * stages and continues past gaps.
     */
    public static PlayerProgress recalculateStages(ProgressionDefinitions definitions, PlayerProgress progress, boolean allowSafeMigration) {
        Set<String> stages = allowSafeMigration ? new HashSet<>(progress.unlockedStages()) : new HashSet<>();
        stages.add(Stage.WOODEN.id());
        List<ChapterDefinition> chapters = definitions.orderedChapters();
        for (int index = 0; index + 1 < chapters.size(); index++) {
            ChapterDefinition chapter = chapters.get(index);
            boolean complete = definitions.questsIn(chapter.id()).stream()
                    .filter(QuestDefinition::requiredForChapterCompletion)
                    .allMatch(quest -> progress.completedQuests().contains(quest.id()));
            if (complete) stages.add(chapters.get(index + 1).id()); else if (!allowSafeMigration) break;
        }
        return progress.withStages(stages);
    }

    public static boolean isTrackable(QuestDefinition quest, ProgressionDefinitions definitions, PlayerProgress progress) {
        return stateOf(quest, definitions, progress) == QuestState.ACTIVE;
    }

    public static PlayerProgress reconcilePinnedQuest(ProgressionDefinitions definitions, PlayerProgress progress) {
        // A single pin that still points to a defined, ACTIVE quest is kept as it is.
        if (progress.pinnedQuests().size() == 1) {
            QuestDefinition current = definitions.quests().get(progress.pinnedQuests().getFirst());
            if (current != null && isTrackable(current, definitions, progress)) return progress;
        }
        if (!progress.autoPin()) {
            // Returns the same instance when nothing changes, so callers can tell there was no
            // update.
            return progress.pinnedQuests().isEmpty() ? progress : progress.withPins(List.of());
        }
        // Auto-pin chooses the first ACTIVE quest in tracking order, or no pin if none exists.
        List<String> recommended = definitions.trackingOrderedQuests().stream()
                .filter(quest -> isTrackable(quest, definitions, progress))
                .map(QuestDefinition::id)
                .limit(1)
                .toList();
        return progress.pinnedQuests().equals(recommended) ? progress : progress.withPins(recommended);
    }

    /**
     * Only the earliest requested quest in tracking order that is ACTIVE is pinned, not the first
     * in request order. An empty request clears the pins.
     */
    public static PlayerProgress applyRequestedPins(ProgressionDefinitions definitions, PlayerProgress progress, List<String> requested) {
        if (requested.isEmpty()) {
            return progress.pinnedQuests().isEmpty() ? progress : progress.withPins(List.of());
        }

        PlayerProgress validCurrent = progress;
        if (progress.pinnedQuests().size() > 1) {
            // A fresh manual pin may replace an obsolete multi-pin record.
            validCurrent = reconcilePinnedQuest(definitions, progress);
        } else if (progress.pinnedQuests().size() == 1) {
            QuestDefinition current = definitions.quests().get(progress.pinnedQuests().getFirst());
            if (current == null || !isTrackable(current, definitions, progress)) {
                validCurrent = progress.withPins(List.of());
            }
        }

        // The lambda below needs an effectively final copy of the cleaned-up progress.
        PlayerProgress currentForValidation = validCurrent;
        Set<String> requestedIds = new LinkedHashSet<>(requested);
        List<String> accepted = definitions.trackingOrderedQuests().stream()
                .filter(quest -> requestedIds.contains(quest.id()))
                .filter(quest -> isTrackable(quest, definitions, currentForValidation))
                .map(QuestDefinition::id)
                .limit(1)
                .toList();
        // If no requested quest qualifies, the existing valid pin is kept rather than cleared.
        if (accepted.isEmpty()) {
            return validCurrent;
        }

        return validCurrent.pinnedQuests().equals(accepted) ? validCurrent : validCurrent.withPins(accepted);
    }

    /**
     * Keys join quest and objective ids with a slash, so "q1" and "o2" give "q1/o2".
     */
    public static String objectiveKey(String quest, String objective) { return quest + "/" + objective; }
}
