/*
 * Text-only bookmark button whose look follows outside state. A BooleanSupplier is polled on every
 * draw to pick the selected or normal sprite, and light-on-dark or dark-on-light label colors.
 * Pressing runs the supplied action. Selection is never stored here, so the action must change
 * whatever the supplier reads for the highlight to move.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.obtelix.vanillaprogression.client.ui.JournalTextColors;
import com.obtelix.vanillaprogression.client.ui.JournalTextRenderer;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public final class CategoryBookmarkWidget extends AbstractButton {
    private final Font font;
    private final BooleanSupplier selected;
    private final Runnable action;

    public CategoryBookmarkWidget(
            Font font,
            int x,
            int y,
            int width,
            int height,
            Component message,
            BooleanSupplier selected,
            Runnable action) {
        super(x, y, width, height, message);
        this.font = font;
        this.selected = selected;
        this.action = action;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        this.action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Read once per draw so the sprite and both text colors agree even if the supplier would
        // change mid-frame.
        boolean isSelected = this.selected.getAsBoolean();
        GuiTextureSlices.sprite(graphics, isSelected
                        ? GuiTextureSlices.CHAPTER_TAB
                        : GuiTextureSlices.CATEGORY,
                this.getX(), this.getY(), this.width, this.height);
        if (this.isHoveredOrFocused()) {
            graphics.outline(this.getX(), this.getY(), this.width, this.height, JournalTextColors.GOLD_BORDER);
        }
        // The label is cut to the width minus 8, leaving roughly 4 pixels each side once centered;
        // e.g. a 60-wide bookmark shows at most 52 pixels of text.
        String label = this.font.plainSubstrByWidth(this.getMessage().getString(), this.width - 8);
        // The vertical offset centers the font line but never goes below 2; with height 12 and
        // lineHeight 9, (12 - 9) / 2 = 1 is raised to 2.
        JournalTextRenderer.centeredOutlined(graphics, this.font, label,
                this.getX() + this.width / 2,
                this.getY() + Math.max(2, (this.height - this.font.lineHeight) / 2),
                isSelected ? JournalTextColors.LIGHT_CREAM : JournalTextColors.DARK_INK,
                isSelected ? JournalTextColors.DARK_OUTLINE : JournalTextColors.LIGHT_OUTLINE);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
