/*
 * Draws an 8-pixel-tall bar from a background sprite and a fill sprite sized in proportion to
 * current/maximum, optionally with a current/maximum (percent%) label 10 pixels below.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.obtelix.vanillaprogression.client.ui.JournalTextColors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class PaperProgressBar {
    private PaperProgressBar() {
    }

    public static void render(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, long current, long maximum, boolean showLabel) {
        int barWidth = Math.max(1, width);
        // A maximum below 1 counts as 1 and current is clamped into 0..maximum, so 150 of 100
        // fills fully and reads 100%, while the label still prints the raw maximum.
        long safeMaximum = Math.max(1, maximum);
        long safeCurrent = Math.max(0, Math.min(current, safeMaximum));
        GuiTextureSlices.sprite(graphics, GuiTextureSlices.PROGRESS_BACKGROUND, x, y, barWidth, 8);
        int filled = (int) (barWidth * safeCurrent / safeMaximum);
        if (filled > 0) {
            GuiTextureSlices.sprite(graphics, GuiTextureSlices.PROGRESS_FILL, x, y, filled, 8);
        }
        if (showLabel) {
            int percent = (int) (safeCurrent * 100L / safeMaximum);
            graphics.text(font, Component.literal(safeCurrent + "/" + maximum + " (" + percent + "%)"), x, y + 10, JournalTextColors.DARK_INK, false);
        }
    }
}
