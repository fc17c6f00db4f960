/*
 * Computes the journal's rectangle and page columns from the screen size. The book is centered and
 * capped at 920x540, and it switches to a compact full-width column when narrower than 650 or
 * shorter than 350. In the two-page layout, the left page takes 47% of the width left after 20
 * pixels of margin and the spine; the spine follows it, and the right page fills the rest up to 8
 * pixels from the edge.
 */
package com.obtelix.vanillaprogression.client.screen;

public record JournalLayout(int left, int top, int width, int height,
                            boolean compact,
                            int pageTop, int pageBottom,
                            int leftPageLeft, int leftPageRight,
                            int rightPageLeft, int rightPageRight,
                            int spineLeft, int spineRight) {
    private static final int MAX_WIDTH = 920;
    private static final int MAX_HEIGHT = 540;

    public static JournalLayout calculate(int screenWidth, int screenHeight) {
        int margin = screenWidth >= 480 && screenHeight >= 320 ? 12 : 6;
        // Max(1, …) keeps the size positive on tiny screens; e.g. a 400x300 screen uses margin 6,
        // giving 388x288, which is compact.
        int width = Math.max(1, Math.min(MAX_WIDTH, screenWidth - margin * 2));
        int height = Math.max(1, Math.min(MAX_HEIGHT, screenHeight - margin * 2));
        int left = (screenWidth - width) / 2;
        int top = (screenHeight - height) / 2;
        boolean compact = width < 650 || height < 350;
        // The spine is width / 34 clamped to 14..26, e.g. 800 / 34 = 23.
        int spine = compact ? 0 : Math.max(14, Math.min(26, width / 34));
        // Pages start lower in tall books; the 220 cutoff is the same one tight() reports.
        int pageTop = top + (height < 220 ? 58 : 72);
        int pageBottom = top + height - 10;
        if (compact) {
            // Both pages span the full journal width; the spine collapses to the center line.
            return new JournalLayout(left, top, width, height, true,
                    pageTop, pageBottom,
                    left + 8, left + width - 8,
                    left + 8, left + width - 8,
                    left + width / 2, left + width / 2);
        }

        int usable = width - 20 - spine;
        int leftPageWidth = usable * 47 / 100;
        int leftPageLeft = left + 8;
        int leftPageRight = leftPageLeft + leftPageWidth;
        int spineLeft = leftPageRight;
        int spineRight = spineLeft + spine;
        return new JournalLayout(left, top, width, height, false,
                pageTop, pageBottom,
                leftPageLeft, leftPageRight,
                spineRight, left + width - 8,
                spineLeft, spineRight);
    }

    public int headerBottom() {
        return top + 40;
    }

    public boolean tight() {
        return height < 220;
    }
}
