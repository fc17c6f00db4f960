/*
 * Loads the mod's bundled data pack through the definition reload listener, without a running
 * server, and checks what comes out: chapters in the seven-stage order, a set of named quests, the
 * shulker_boxes unlock, and an empty validation error list.
 */
package com.obtelix.vanillaprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.progression.definition.ChapterDefinition;
import com.obtelix.vanillaprogression.progression.definition.DefinitionReloadListener;
import com.obtelix.vanillaprogression.progression.definition.ProgressionDefinitions;

import net.minecraft.server.packs.resources.MultiPackResourceManager;

/** The mod's own data pack, loaded through its reload listener. */
class BuiltInContentTest {
    @Test
    void builtInDataLoadsInStageOrderWithoutErrors() throws Exception {
        // The code source location of the main class is the root that holds the compiled classes
        // and resources, so the data pack files are found there; the URI conversion turns that
        // location into a file path.
        Path classes = Path.of(VanillaProgression.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        DefinitionReloadListener listener = new DefinitionReloadListener();
        // A single pack named "mod" rooted at that path; calling the reload directly fills the
        // listener, which current() then returns.
        listener.onResourceManagerReload(new MultiPackResourceManager(Map.of("mod", classes)));
        ProgressionDefinitions definitions = listener.current();
        // The chapter ids must come out in exactly the order of the Stage ids, so a chapter with a
        // wrong sort order fails here.
        assertEquals(List.of("wooden", "stone", "iron", "diamond", "nether", "end", "post_end"),
                definitions.orderedChapters().stream().map(ChapterDefinition::id).toList());
        assertTrue(definitions.quests().keySet().containsAll(List.of("copper_prospecting", "iron_prospecting", "gold_prospector",
                "diamonds", "ancient_debris", "sky_sailor", "portable_storage", "portal_construction", "the_portal_awaits")));
        assertTrue(definitions.unlocks().containsKey("shulker_boxes"));
        // Compared with an empty list rather than checked with isEmpty, so a failure prints the
        // error messages.
        assertEquals(List.of(), definitions.validation().errors());
    }
}
