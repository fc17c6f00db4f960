/*
 * Paper button like the category bookmark, but its label can change. The label supplier is re-read
 * every frame and pushed into setMessage, so the drawn text and the narration stay current. The
 * first constructor wraps a fixed Component in a constant supplier. Selection is polled from a
 * BooleanSupplier and only drives the sprite and colors; pressing runs the action, which must
 * change the supplied state for the look to change.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.obtelix.vanillaprogression.client.ui.JournalTextColors;
import com.obtelix.vanillaprogression.client.ui.JournalTextRenderer;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

public final class PaperToggleWidget extends AbstractButton {
    private final Font font;
    private final BooleanSupplier selected;
    private final Runnable action;
    private final Supplier<Component> label;

    public PaperToggleWidget(
            Font font,
            int x,
            int y,
            int width,
            int height,
            Component message,
            BooleanSupplier selected,
            Runnable action) {
        this(font, x, y, width, height, () -> message, selected, action);
    }

    public PaperToggleWidget(
            Font font,
            int x,
            int y,
            int width,
            int height,
            Supplier<Component> label,
            BooleanSupplier selected,
            Runnable action) {
        // The initial label is fetched once for the superclass so getMessage has a value before
        // the first draw.
        super(x, y, width, height, label.get());
        this.font = font;
        this.selected = selected;
        this.action = action;
        this.label = label;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        this.action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        setMessage(this.label.get());
        boolean isSelected = this.selected.getAsBoolean();
        GuiTextureSlices.sprite(graphics, isSelected
                        ? GuiTextureSlices.CHAPTER_TAB
                        : GuiTextureSlices.CATEGORY,
                this.getX(), this.getY(), this.width, this.height);
        if (this.isHoveredOrFocused()) {
            graphics.outline(this.getX(), this.getY(), this.width, this.height, JournalTextColors.GOLD_BORDER);
        }
        // Truncation width is the width minus 6 but at least 4, so a very narrow toggle still
        // keeps a little text.
        String text = this.font.plainSubstrByWidth(this.getMessage().getString(), Math.max(4, this.width - 6));
        // Selection is checked first, so selected text stays light even when the button is
        // inactive; unselected inactive toggles use LOCKED_INK.
        JournalTextRenderer.centeredOutlined(graphics, this.font, text,
                this.getX() + this.width / 2,
                this.getY() + Math.max(2, (this.height - this.font.lineHeight) / 2),
                isSelected ? JournalTextColors.LIGHT_CREAM : this.active ? JournalTextColors.DARK_INK : JournalTextColors.LOCKED_INK,
                isSelected ? JournalTextColors.DARK_OUTLINE : JournalTextColors.LIGHT_OUTLINE);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
