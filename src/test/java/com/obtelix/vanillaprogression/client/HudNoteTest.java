/*
 * Checks, by reading pixels from rendered frames, that the pinned quest's HUD note appears only
 * once a quest is pinned, follows the configured corner, doubles in width at scale 2, lets more of
 * the world through at lower opacity, and disappears when the quest HUD is turned off. The steps
 * run in order on shared client state: the pin set at the start stays in force to the end, and
 * each writeConfig is followed by a fresh extractFrame. A note that is absent, the wrong size or
 * too opaque at one step fails every later assertion too.
 */
package com.obtelix.vanillaprogression.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.client.network.ClientProgressionNetworking;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;

import standin.Host;

/** Job 15: the pinned quest's note on the HUD, at the configured corner, scale and opacity. */
class HudNoteTest {
    /**
     * The world colour with its alpha byte masked off, so it can be compared with 24-bit pixel
     * values. Any sampled pixel that differs from it is taken to be part of the note.
     */
    private static final int WORLD = Minecraft.WORLD_COLOR & 0xFFFFFF;

    /** Whether the note's paper shows just inside a corner of the 960 x 540 GUI (its 6-unit margin plus 2). */
    static boolean noteAt(BufferedImage frame, boolean top, boolean left) {
        // The sample points are 8 units in from the chosen edges: 8 on the left or top, and 960 -
        // 1 - 8 = 951 or 540 - 1 - 8 = 531 on the right or bottom. Top-right therefore reads (951,
        // 8).
        return ClientPlay.rgb(frame, left ? 8 : 951, top ? 8 : 531) != WORLD;
    }

    /** The width, in image pixels, of the note (with its shadow) along the GUI row y, from the right edge. */
    static int width(BufferedImage frame, int y) {
        // The scan reads image row y * 2 and starts from the right edge, first skipping
        // world-coloured pixels and then counting the pixels that are not. For a note filling
        // columns 1700 to 1900, right is 1900 and x stops at 1699, so the result is 201. A row
        // with no note returns 0, and column 0 is never read.
        int x = frame.getWidth() - 1;
        while (x > 0 && (frame.getRGB(x, y * 2) & 0xFFFFFF) == WORLD) x--;
        int right = x;
        while (x > 0 && (frame.getRGB(x, y * 2) & 0xFFFFFF) != WORLD) x--;
        return right - x;
    }

    /**
     * This is the sum of the absolute red, green and blue differences. For example, 0x102030
     * against 0x0F2234 gives 1 + 2 + 4 = 7. The red term takes every bit above bit 16, so both
     * inputs need their alpha byte cleared.
     */
    static int distance(int a, int b) {
        return Math.abs((a >> 16) - (b >> 16)) + Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF)) + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    @Test
    void thePinnedQuestIsDrawnAtTheConfiguredCornerScaleAndOpacity() {
        ClientPlay.local();
        // Before anything is pinned, the top-right sample must still show the world.
        assertFalse(noteAt(ClientPlay.CLIENT.extractFrame(), true, false), "no pin, no note");
        ClientProgressionNetworking.setPinned("primitive_toolkit", true);
        // The frame below is extracted only after a tick has passed since the pin was set.
        Host.tick();
        BufferedImage frame = ClientPlay.CLIENT.extractFrame();
        assertTrue(noteAt(frame, true, false));
        assertFalse(noteAt(frame, false, true));
        // This is the width at scale 1, measured at GUI row 20, and it is the baseline for the
        // scale check below.
        int width = width(frame, 20);

        // writeConfig takes a partial JSON object. Later steps read the top-right corner again
        // after writing only other keys, so keys left out fall back to defaults rather than
        // keeping earlier writes.
        ClientPlay.writeConfig("{\"hudPosition\": \"bottom_left\"}");
        frame = ClientPlay.CLIENT.extractFrame();
        assertTrue(noteAt(frame, false, true));
        assertFalse(noteAt(frame, true, false));

        ClientPlay.writeConfig("{\"hudScale\": 2.0}");
        // At scale 2 the note, including its shadow, must measure exactly twice the baseline width
        // in image pixels.
        assertEquals(2 * width, width(ClientPlay.CLIENT.extractFrame(), 20));

        // The parchment sprite's colour is the reference that the opacity samples are measured
        // against.
        int paper = ClientPlay.spriteRgb("hud_parchment_note");
        ClientPlay.writeConfig("{\"hudOpacity\": 1.0}");
        int opaque = ClientPlay.rgb(ClientPlay.CLIENT.extractFrame(), 951, 8);
        ClientPlay.writeConfig("{\"hudOpacity\": 0.35}");
        int faint = ClientPlay.rgb(ClientPlay.CLIENT.extractFrame(), 951, 8);
        assertNotEquals(WORLD, faint);
        assertTrue(distance(opaque, paper) < distance(faint, paper), "the fainter note shows more of the world");

        ClientPlay.writeConfig("{\"questHudEnabled\": false}");
        // With the quest HUD off, no note is drawn, even though a quest is still pinned.
        assertFalse(noteAt(ClientPlay.CLIENT.extractFrame(), true, false));
    }
}
