/*
 * Checks ProgressionLogic on a small fixture: four chapters ordered wooden, stone, iron, diamond,
 * with quests w, s and i in the first three, and "next" in wooden requiring w. One test follows
 * how a quest's state depends on its chapter, prerequisites and completion; the other follows how
 * recalculateStages derives unlocked stages from completed quests, strictly or keeping stages
 * already held.
 */
package com.obtelix.vanillaprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.progression.ProgressionLogic;
import com.obtelix.vanillaprogression.progression.QuestState;
import com.obtelix.vanillaprogression.progression.definition.ProgressionDefinitions;
import com.obtelix.vanillaprogression.progression.definition.QuestDefinition;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

/** Quest states, objective completion and stage recalculation. */
class ProgressionLogicTest {
    /**
     * There are no unlocks, and the diamond chapter has no quests, so it is reached only by
     * completing the iron chapter.
     */
    final ProgressionDefinitions definitions = ProgressionDefinitions.of(
            Map.of("wooden", DefinitionsTest.chapter("wooden", 0), "stone", DefinitionsTest.chapter("stone", 1),
                    "iron", DefinitionsTest.chapter("iron", 2), "diamond", DefinitionsTest.chapter("diamond", 3)),
            Map.of("w", DefinitionsTest.quest("w", "wooden"), "s", DefinitionsTest.quest("s", "stone"),
                    "i", DefinitionsTest.quest("i", "iron"), "next", DefinitionsTest.quest("next", "wooden", "w")),
            Map.of());

    @Test
    void questStatesFollowChapterPrerequisitesAndCompletion() {
        PlayerProgress progress = PlayerProgress.empty();
        QuestDefinition next = definitions.quests().get("next");
        // Empty progress already holds wooden, and w has no prerequisites, so w is active.
        assertEquals(QuestState.ACTIVE, ProgressionLogic.stateOf(definitions.quests().get("w"), definitions, progress));
        // next waits on w, which is not complete, so it stays hidden.
        assertEquals(QuestState.HIDDEN, ProgressionLogic.stateOf(next, definitions, progress));
        // A quest in the still locked stone chapter, marked always_visible, shows as revealed but
        // locked instead of hidden.
        QuestDefinition visible = QuestDefinition.fromJson(DefinitionsTest.json("{'chapter':'stone','title':'t','description':'d',"
                + "'visibility':'always_visible','objectives':[{'type':'mine_block','block':'minecraft:stone'}]}"), "v");
        assertEquals(QuestState.REVEALED_LOCKED, ProgressionLogic.stateOf(visible, definitions, progress));
        // objectiveKey builds the counter key for quest w's logs objective; 3 meets its amount of
        // 3.
        progress = progress.increment(ProgressionLogic.objectiveKey("w", "logs"), 3);
        assertEquals(true, ProgressionLogic.questObjectivesComplete(definitions.quests().get("w"), progress));
        // Completing w is recorded as its own step, after which next becomes active and w reads as
        // completed.
        progress = progress.withCompletedQuest("w");
        assertEquals(QuestState.ACTIVE, ProgressionLogic.stateOf(next, definitions, progress));
        assertEquals(QuestState.COMPLETED, ProgressionLogic.stateOf(definitions.quests().get("w"), definitions, progress));
    }

    @Test
    void stagesUnlockChapterByChapterStrictOrKeepingEarlierStages() {
        // w and next finish the wooden chapter; i finishes the iron chapter while stone's quest s
        // is not done.
        PlayerProgress progress = PlayerProgress.empty().withCompletedQuest("w").withCompletedQuest("next").withCompletedQuest("i");
        // Strict mode goes chapter by chapter from the start: wooden is complete so stone unlocks,
        // stone is not, so the chain stops there. In the other mode iron's completed chapter also
        // unlocks diamond, giving wooden, stone and diamond.
        assertEquals(Set.of("wooden", "stone"), ProgressionLogic.recalculateStages(definitions, progress, false).unlockedStages());
        assertEquals(Set.of("wooden", "stone", "diamond"), ProgressionLogic.recalculateStages(definitions, progress, true).unlockedStages());
        // A stage held with no quests behind it: strict recalculation drops iron and leaves only
        // wooden, while the other mode keeps iron.
        PlayerProgress granted = PlayerProgress.empty().withStage("iron");
        assertEquals(Set.of("wooden"), ProgressionLogic.recalculateStages(definitions, granted, false).unlockedStages());
        assertEquals(Set.of("wooden", "iron"), ProgressionLogic.recalculateStages(definitions, granted, true).unlockedStages());
    }
}
