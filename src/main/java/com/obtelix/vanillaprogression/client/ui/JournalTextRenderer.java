/*
 * Fakes an outline by drawing the text four times in the outline colour, each copy shifted one
 * pixel left, right, up or down, then once in the main colour on top. The String, Component and
 * centred forms all reach the String path, and formatted sequences repeat the same five draws.
 */
package com.obtelix.vanillaprogression.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Draws journal text with a one-pixel outline around it. */
public final class JournalTextRenderer {
    private JournalTextRenderer() {
    }

    public static void outlined(GuiGraphicsExtractor graphics, Font font, String text, int x, int y,
                                int color, int outline) {
        graphics.text(font, text, x - 1, y, outline, false);
        graphics.text(font, text, x + 1, y, outline, false);
        graphics.text(font, text, x, y - 1, outline, false);
        graphics.text(font, text, x, y + 1, outline, false);
        // The fill is drawn last so it covers the middle of the four offset copies.
        graphics.text(font, text, x, y, color, false);
    }

    public static void outlined(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int color,
            int outline) {
        // Flattens the component to plain text, so its own styling is dropped and only color and
        // outline apply.
        outlined(graphics, font, text.getString(), x, y, color, outline);
    }

    public static void centeredOutlined(GuiGraphicsExtractor graphics, Font font, String text, int centerX, int y,
                                        int color, int outline) {
        // Integer halving puts odd widths one pixel to the right: width 21 starts at centerX - 10
        // and ends at centerX + 11.
        outlined(graphics, font, text, centerX - font.width(text) / 2, y, color, outline);
    }

    public static void outlined(GuiGraphicsExtractor graphics, Font font, FormattedCharSequence text, int x, int y,
            int color, int outline) {
        graphics.text(font, text, x - 1, y, outline, false);
        graphics.text(font, text, x + 1, y, outline, false);
        graphics.text(font, text, x, y - 1, outline, false);
        graphics.text(font, text, x, y + 1, outline, false);
        graphics.text(font, text, x, y, color, false);
    }
}
