/*
 * Builds chapter, quest and unlock definitions from short JSON text, then checks the defaults
 * fromJson fills in, the inputs it rejects with IllegalArgumentException, and the errors
 * ProgressionDefinitions.of reports when definitions are checked against each other. The static
 * helpers are also used by ProgressionLogicTest to build its fixtures.
 */
package com.obtelix.vanillaprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.progression.definition.ChapterDefinition;
import com.obtelix.vanillaprogression.progression.definition.ProgressScope;
import com.obtelix.vanillaprogression.progression.definition.ProgressionDefinitions;
import com.obtelix.vanillaprogression.progression.definition.QuestDefinition;
import com.obtelix.vanillaprogression.progression.definition.QuestDifficulty;
import com.obtelix.vanillaprogression.progression.definition.UnlockDefinition;

/** Definitions read from JSON and validated together. */
class DefinitionsTest {
    /**
     * Single quotes let the JSON be written inside Java strings without escapes; each one becomes
     * a double quote before parsing, so no value written this way can hold an apostrophe.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /**
     * Each quest built here has one objective, "logs", counting 3 blocks mined from the
     * minecraft:logs tag. Gson turns the prerequisites into a JSON array, so passing none writes
     * [].
     */
    static QuestDefinition quest(String id, String chapter, String... prerequisites) {
        return QuestDefinition.fromJson(json("{'chapter':'" + chapter + "','title':'t','description':'d','prerequisites':"
                + new com.google.gson.Gson().toJson(prerequisites)
                + ",'objectives':[{'id':'logs','type':'mine_block_tag','tag':'minecraft:logs','amount':3}]}"), id);
    }

    /**
     * No "id" key is written, so the chapter takes its id from the resourceId argument; only the
     * sort order differs between chapters.
     */
    static ChapterDefinition chapter(String id, int order) {
        return ChapterDefinition.fromJson(json("{'title':'t','description':'d','icon':'minecraft:stone','sort_order':" + order + "}"), id);
    }

    @Test
    void jsonDefaultsAndRequiredFields() {
        // No difficulty, completion flag or scope is given, so the asserts below see the defaults:
        // COMMON, required for chapter completion, and QUEST scope.
        QuestDefinition quest = quest("q", "wooden");
        assertEquals("q", quest.id());
        assertEquals(QuestDifficulty.COMMON, quest.difficulty());
        assertTrue(quest.requiredForChapterCompletion());
        assertEquals(ProgressScope.QUEST, quest.objectives().getFirst().scope());
        assertEquals(3L, quest.objectives().getFirst().amount());
        // Only restrict_crafting is set, to false; item use stays restricted because that default
        // is true, acquisition stays open because its key is absent, and the id falls back to
        // "wool".
        UnlockDefinition unlock = UnlockDefinition.fromJson(json("{'required_stage':'iron','item_tags':['minecraft:wool'],'restrict_crafting':false}"), "wool");
        assertEquals("wool", unlock.id());
        assertTrue(!unlock.restrictCrafting() && unlock.restrictItemUse() && !unlock.restrictAcquisition());
        // A title of one space is refused, so a blank title counts as missing.
        assertThrows(IllegalArgumentException.class, () -> ChapterDefinition.fromJson(json("{'title':' ','description':'d'}"), "c"));
        // An empty objectives array is refused.
        assertThrows(IllegalArgumentException.class, () -> QuestDefinition.fromJson(json("{'chapter':'c','title':'t','description':'d','objectives':[]}"), "q"));
        // An unknown scope such as "forever" makes parsing fail instead of falling back to a
        // default scope.
        assertThrows(IllegalArgumentException.class, () -> QuestDefinition.fromJson(
                json("{'chapter':'c','title':'t','description':'d','objectives':[{'type':'mine_block','scope':'forever'}]}"), "q"));
    }

    @Test
    void validationReportsBrokenReferencesCyclesAndBareUnlocks() {
        // Quests a and b require each other, forming a cycle; c names a prerequisite that does not
        // exist; "bare" has item tags but neither required_stage nor required_quest.
        Map<String, ChapterDefinition> chapters = Map.of("wooden", chapter("wooden", 0));
        Map<String, QuestDefinition> quests = new LinkedHashMap<>();
        quests.put("a", quest("a", "wooden", "b"));
        quests.put("b", quest("b", "wooden", "a"));
        quests.put("c", quest("c", "wooden", "missing"));
        Map<String, UnlockDefinition> unlocks = Map.of("bare", UnlockDefinition.fromJson(json("{'item_tags':['minecraft:wool']}"), "bare"));
        var errors = ProgressionDefinitions.of(chapters, quests, unlocks).validation().errors();
        assertTrue(errors.contains("Quest 'c' references unknown prerequisite 'missing'"), errors.toString());
        // Only the word "cycle" is matched, ignoring case, so the wording of the cycle message is
        // free.
        assertTrue(errors.stream().anyMatch(error -> error.toLowerCase().contains("cycle")), errors.toString());
        assertTrue(errors.contains("Unlock 'bare' has no stage or quest requirement"), errors.toString());
        // The same chapter with one quest that has no prerequisites, and no unlocks, gives no
        // errors.
        assertTrue(ProgressionDefinitions.of(chapters, Map.of("a", quest("a", "wooden")), Map.of()).validation().errors().isEmpty());
    }
}
