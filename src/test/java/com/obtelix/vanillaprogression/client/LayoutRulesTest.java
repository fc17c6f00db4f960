/*
 * Fixes the pure arithmetic that the journal and the HUD note rely on, using hand-picked inputs
 * and no rendering. JournalLayout is checked for its size cap, centring, page split, single-page
 * modes and tiny inputs. QuestScreenScale is checked for its clamping and rounding, and
 * HudLayoutMath for fitting the note's scale to the screen and keeping its position on screen.
 * Every expected number follows directly from the input sizes, as the comments below trace.
 */
package com.obtelix.vanillaprogression.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.client.hud.HudLayoutMath;
import com.obtelix.vanillaprogression.client.screen.JournalLayout;
import com.obtelix.vanillaprogression.client.screen.QuestScreenScale;

import org.junit.jupiter.api.Test;

/** The layout and scale rules the journal and the HUD note rest on. */
class LayoutRulesTest {
    @Test
    void theJournalIsCappedCentredAndSplitIntoTwoPagesOrOne() {
        // At 1920 x 1080 the journal is capped at 920 x 540 and centred, which gives left 500 and
        // top 270.
        JournalLayout wide = JournalLayout.calculate(1920, 1080);
        assertEquals(920, wide.width());
        assertEquals(540, wide.height());
        assertEquals((1920 - 920) / 2, wide.left());
        assertEquals((1080 - 540) / 2, wide.top());
        assertFalse(wide.compact());
        // Here 920 / 34 is just over 27, which the cap reduces to 26.
        assertEquals(26, wide.spineRight() - wide.spineLeft(), "the spine is width / 34, at most 26");
        // The 47% share is taken of the width left after 20 units and the spine: (920 - 20 - 26) *
        // 47 / 100 = 41078 / 100, which is 410 in integer division.
        assertEquals((920 - 20 - 26) * 47 / 100, wide.leftPageRight() - wide.leftPageLeft(), "the left page takes 47% of the rest");
        assertEquals(wide.spineRight(), wide.rightPageLeft());
        // The right page ends 8 units inside the journal's right edge.
        assertEquals(wide.left() + wide.width() - 8, wide.rightPageRight());

        JournalLayout full = JournalLayout.calculate(960, 540);
        // Subtracting a 12-unit margin from 960 gives 936, which the cap brings down to 920. The
        // height is 540 - 24 = 516.
        assertEquals(920, full.width(), "a 12-unit margin, within the cap");
        assertEquals(516, full.height());
        // Pages start 72 units below the journal's top and end 10 units above its bottom.
        assertEquals(full.top() + 72, full.pageTop());
        assertEquals(full.top() + full.height() - 10, full.pageBottom());

        JournalLayout narrow = JournalLayout.calculate(640, 360);
        assertTrue(narrow.compact(), "under 650 wide there is one page");
        // In compact mode both page slots share the same horizontal span.
        assertEquals(narrow.leftPageLeft(), narrow.rightPageLeft());
        assertEquals(narrow.leftPageRight(), narrow.rightPageRight());
        // A wide screen that is short still gets a single page, so either dimension alone can
        // force compact mode.
        assertTrue(JournalLayout.calculate(960, 370).compact(), "under 350 high too");

        JournalLayout small = JournalLayout.calculate(400, 200);
        // Here 400 - 12 = 388. This tight layout starts its pages 58 units down instead of 72.
        assertEquals(400 - 2 * 6, small.width(), "small screens get a 6-unit margin");
        assertTrue(small.tight());
        assertEquals(small.top() + 58, small.pageTop());
        // A 0 x 0 screen still yields a width of 1, never 0.
        assertEquals(1, JournalLayout.calculate(0, 0).width(), "never empty");
    }

    @Test
    void theJournalScaleIsClampedAndCoversEveryPixel() {
        // The requested scale is clamped to the range 0.5 to 2.0, so 3.0 becomes 2.0 and 0.1
        // becomes 0.5.
        assertEquals(2.0F, QuestScreenScale.calculate(960, 540, 3.0).value());
        assertEquals(0.5F, QuestScreenScale.calculate(960, 540, 0.1).value());
        QuestScreenScale scale = QuestScreenScale.calculate(1921, 1080, 1.5);
        // Dividing 1921 by 1.5 gives 1280.67, which is rounded up to 1281, while 1080 / 1.5 is
        // exactly 720. Rounding up means the logical area always covers every pixel.
        assertEquals(1281, scale.logicalWidth(), "rounded up");
        assertEquals(720, scale.logicalHeight());
        // Converting a point rounds down: 4.4 / 1.5 = 2.93 becomes 2, and 2.9 / 1.5 = 1.93 becomes
        // 1. logical() itself does not round, so 3.0 gives 2.0.
        assertEquals(2, scale.logicalX(4.4));
        assertEquals(1, scale.logicalY(2.9), "rounded down");
        assertEquals(2.0, scale.logical(3.0), 1e-9);
        assertEquals(1, QuestScreenScale.calculate(0, 0, 1.0).logicalWidth());
    }

    @Test
    void theHudScaleFitsTheScreenAndTheNoteStaysInside() {
        // The requested scale is lowered to the largest one at which an 88 x 64 note still fits.
        // At 960 x 540, 2.0 already fits.
        assertEquals(2.0F, HudLayoutMath.effectiveScale(960, 540, 2.0F));
        assertEquals(5.0F, HudLayoutMath.effectiveScale(440, 320, 8.0F), "capped where 88 x 64 still fits");
        assertEquals(2.0F, HudLayoutMath.effectiveScale(440, 128, 8.0F), "by the tighter side");
        assertEquals(0.25F, HudLayoutMath.effectiveScale(10, 10, 1.0F), "never below a quarter");
        // With the extra arguments 200 and 0, the result is 1.5, which equals 300 / 200.
        assertEquals(1.5F, HudLayoutMath.effectiveScale(300, 300, 3.0F, 200, 0));

        // The logical size is the screen size divided by the scale, here 960 / 2 = 480, with a
        // floor of 1 for a zero size.
        assertEquals(480, HudLayoutMath.logicalDimension(960, 2.0F));
        assertEquals(1, HudLayoutMath.logicalDimension(0, 2.0F));

        // The arguments are the screen size, the note size, whether the note is anchored to the
        // far side, and the margin. The near side gives the margin, 4, and the far side gives 100
        // - 30 - 4 = 66.
        assertEquals(4, HudLayoutMath.anchoredPosition(100, 30, false, 4));
        assertEquals(66, HudLayoutMath.anchoredPosition(100, 30, true, 4));
        // For the far side, 20 - 30 - 4 is negative, so the result is clamped to 0. On the near
        // side, the 15-unit margin is capped at 40 - 30 = 10.
        assertEquals(0, HudLayoutMath.anchoredPosition(20, 30, true, 4), "a note wider than the screen starts at its edge");
        assertEquals(10, HudLayoutMath.anchoredPosition(40, 30, false, 15), "and never runs past the far edge");
    }
}
