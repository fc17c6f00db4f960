/*
 * Drives the journal screen through simulated keys, clicks and typing, and checks what it draws by
 * counting quest rows in extracted frames. The tests cover opening it by P, by /progression and by
 * the book; search and reset; picking a row and pinning or unpinning from its details; and the
 * incomplete, active and chapter filters that are saved to the client config. Pinning is checked
 * three ways: through the server's ProgressionManager, through ClientProgressionState and through
 * the HUD note. Every screen position is derived from the incomplete filter widget or from LAYOUT,
 * which is computed for 960 x 540, so the GUI must be at that size when the helpers run.
 */
package com.obtelix.vanillaprogression.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.client.config.ClientConfigManager;
import com.obtelix.vanillaprogression.client.screen.JournalLayout;
import com.obtelix.vanillaprogression.client.screen.ProgressionScreen;
import com.obtelix.vanillaprogression.item.ModItems;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;

import standin.Host;

/** Job 13: the journal, opened by P, the command and the book; its search, list, details, pins and filters. */
class JournalScreenTest {
    /**
     * This is the page colour. Any pixel in the sampled column that differs from it belongs to a
     * row.
     */
    private static final int PAGE = ClientPlay.spriteRgb("left_page");
    /** The journal as laid out for the 960 x 540 GUI at scale 1. */
    private static final JournalLayout LAYOUT = JournalLayout.calculate(960, 540);

    /** The quest rows drawn in the index: runs of row colour down a column of the left page, between icon and title. */
    static int rows() {
        // The incomplete filter widget is the anchor: the list starts 22 units below it, and rows
        // are sampled 23 units to its right.
        AbstractWidget filter = ClientPlay.widget("screen.vanillaprogression.incomplete");
        var frame = ClientPlay.CLIENT.extractFrame();
        int rows = 0;
        boolean inRow = false;
        // The scan stops 7 units above the page bottom. Each change from page colour to row colour
        // starts a new row, so two rows with no page-coloured gap between them would be counted as
        // one.
        for (int y = filter.getY() + 22; y < LAYOUT.pageBottom() - 7; y++) {
            boolean row = ClientPlay.rgb(frame, filter.getX() + 23, y) != PAGE;
            if (row && !inRow) rows++;
            inRow = row;
        }
        return rows;
    }

    /** Clicks the index row at this place in the list. */
    static void clickRow(int index) {
        AbstractWidget filter = ClientPlay.widget("screen.vanillaprogression.incomplete");
        // Rows are 47 units apart, and the click lands 30 units into the chosen row and 100 units
        // right of the filter. For index 3, the y is filter.getY() + 22 + 141 + 30 = filter.getY()
        // + 193.
        ClientPlay.click(filter.getX() + 100, filter.getY() + 22 + index * 47 + 30);
    }

    /** Clicks the middle of the details page's pin (or unpin) button: 76 x 20, 10 in from the panel's right, 10 below the page top. */
    static void clickDetailsPin() {
        // The panel's right edge sits 5 units inside rightPageRight. The button's left edge is 86
        // units (76 + 10) in from that panel edge, and 38 units is half its width. The y of
        // pageTop + 20 is 10 units down plus half the button's 20-unit height.
        ClientPlay.click(LAYOUT.rightPageRight() - 5 - 86 + 38, LAYOUT.pageTop() + 20);
    }

    static boolean journalOpen() {
        return ClientPlay.CLIENT.gui.screen() instanceof ProgressionScreen;
    }

    @Test
    void pressingPTheCommandAndTheBookOpenTheJournalFromTheSnapshot() {
        var player = ClientPlay.local();
        ClientPlay.key(GLFW.GLFW_KEY_P);
        assertTrue(journalOpen());
        // Five rows are expected, which are the quests the server had revealed to this player.
        assertEquals(5, rows(), "the Wooden Age quests the server revealed");
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);
        // Escape closes the journal and leaves no screen open.
        assertNull(ClientPlay.CLIENT.gui.screen());

        ClientPlay.command("/progression");
        assertTrue(journalOpen());
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);

        // The book's use returns on the server side, and the journal is open only after the tick
        // that follows.
        assertEquals(InteractionResult.SUCCESS_SERVER, ModItems.PROGRESSION_BOOK.use(player.level(), player, InteractionHand.MAIN_HAND));
        Host.tick();
        assertTrue(journalOpen());

        // At 640 x 360 the layout is compact, so after moving to the details page only one Quest
        // Index control is present. The size is restored afterwards so that LAYOUT and the click
        // helpers match the GUI again in other tests.
        ClientPlay.CLIENT.resize(640, 360);
        ClientPlay.click(ClientPlay.widget("screen.vanillaprogression.quest_details"));
        assertEquals(1, ClientPlay.CLIENT.gui.screen().children().stream()
                .filter(widget -> widget.getMessage().getString().equals("Quest Index")).count(), "a small window shows one page at a time");
        ClientPlay.CLIENT.resize(960, 540);
    }

    @Test
    void searchNarrowsTheListAndAClickedQuestsDetailsPinAndUnpinIt() {
        var player = ClientPlay.local();
        ClientPlay.key(GLFW.GLFW_KEY_P);
        // The search box is taken to be the first EditBox among the screen's children.
        EditBox search = (EditBox) ClientPlay.CLIENT.gui.screen().children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        ClientPlay.click(search);
        ClientPlay.type("night");
        // Typing "night" leaves a single matching row.
        assertEquals(1, rows());
        // Resetting the filters also empties the search text, which brings back all five rows.
        ClientPlay.click(ClientPlay.widget("screen.vanillaprogression.reset_filters"));
        assertEquals("", search.getValue());
        assertEquals(5, rows());

        clickRow(3);
        clickDetailsPin();
        assertEquals(List.of("campfire_meal"), ProgressionManager.get(player).pinnedQuests(), "the details were the clicked quest's");
        assertEquals(Set.of("campfire_meal"), ClientProgressionState.pins());
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);
        // Once the journal is closed, the new pin shows as a note in the top-right corner.
        assertTrue(HudNoteTest.noteAt(ClientPlay.CLIENT.extractFrame(), true, false));

        ClientPlay.key(GLFW.GLFW_KEY_P);
        clickRow(3);
        // On the same row, the details button now unpins, which empties the server list and
        // removes the note.
        clickDetailsPin();
        assertEquals(List.of(), ProgressionManager.get(player).pinnedQuests());
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(HudNoteTest.noteAt(ClientPlay.CLIENT.extractFrame(), true, false));
    }

    @Test
    void theIncompleteAndActiveFiltersWorkAndAreRemembered() {
        ClientPlay.local();
        ClientPlay.key(GLFW.GLFW_KEY_P);
        ClientPlay.click(ClientPlay.widget("screen.vanillaprogression.incomplete"));
        // One of the five quests is already complete, so the incomplete filter leaves four rows.
        assertEquals(4, rows(), "A New Beginning is complete");
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);
        // Closing the journal writes the filter to the config file.
        assertTrue(ClientPlay.configFile().contains("\"incompleteOnly\": true"));

        ClientPlay.key(GLFW.GLFW_KEY_P);
        assertEquals(4, rows(), "remembered when the journal opens again");
        ClientPlay.click(ClientPlay.widget("chapter.vanillaprogression.stone.title"));
        // Selecting the Stone Age chapter shows one row, and adding the active filter then hides
        // it because that quest is locked, not active.
        assertEquals(1, rows(), "the Stone Age shows its first quest, locked");
        ClientPlay.click(ClientPlay.widget("screen.vanillaprogression.active"));
        assertEquals(0, rows());
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);
        var config = ClientConfigManager.config();
        // All three choices, the two filters and the selected chapter, are kept in the loaded
        // config object.
        assertEquals(List.of(true, true, "stone"), List.of(config.incompleteOnly, config.activeOnly, config.selectedChapter));
        assertTrue(ClientPlay.configFile().contains("\"activeOnly\": true"));

        // When rememberFilters is off, the active filter set during this visit must not survive
        // closing the journal.
        ClientPlay.writeConfig("{\"rememberFilters\": false}");
        ClientPlay.key(GLFW.GLFW_KEY_P);
        ClientPlay.click(ClientPlay.widget("screen.vanillaprogression.active"));
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(ClientConfigManager.config().activeOnly, "not remembered when that is turned off");
    }
}
