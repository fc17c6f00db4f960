/*
 * Draws one chapter row: an item icon, a truncated title and a right-aligned count such as 3/7,
 * with a checkmark or lock sprite before the count when the chapter is completed or locked. Every
 * state comes from suppliers read at draw time, so the row tracks live data without being rebuilt,
 * and pressing only runs the action. Layout runs right to left: the count's width fixes its x, the
 * state icon sits left of it, and the title gets the remaining room.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.obtelix.vanillaprogression.client.ui.JournalTextColors;
import com.obtelix.vanillaprogression.client.ui.JournalTextRenderer;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ChapterNavEntryWidget extends AbstractButton {
    private static final int ITEM_SIZE = 16;
    private static final int STATE_ICON_SIZE = 10;
    /**
     * Room kept for the state icon: the 10-pixel sprite plus a 2-pixel gap before the count.
     */
    private static final int STATE_ICON_SPACE = STATE_ICON_SIZE + 2;
    private final Font font;
    private final ItemStack icon;
    private final BooleanSupplier selected;
    private final BooleanSupplier locked;
    private final BooleanSupplier completed;
    private final IntSupplier progress;
    private final IntSupplier total;
    private final Runnable action;

    public ChapterNavEntryWidget(
            Font font,
            int x,
            int y,
            int width,
            int height,
            Component message,
            ItemStack icon,
            BooleanSupplier selected,
            BooleanSupplier locked,
            BooleanSupplier completed,
            IntSupplier progress,
            IntSupplier total,
            Runnable action) {
        super(x, y, width, height, message);
        this.font = font;
        this.icon = icon;
        this.selected = selected;
        this.locked = locked;
        this.completed = completed;
        this.progress = progress;
        this.total = total;
        this.action = action;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        this.action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean isSelected = this.selected.getAsBoolean();
        boolean isLocked = this.locked.getAsBoolean();
        boolean isCompleted = this.completed.getAsBoolean();
        boolean emphasized = isSelected || this.isHoveredOrFocused();
        int iconX = this.getX() + 3;
        int iconY = this.getY() + (this.height - ITEM_SIZE) / 2;
        // An empty stack draws nothing, yet the title still starts at x+23, so the icon column
        // stays reserved.
        if (!this.icon.isEmpty()) {
            graphics.item(this.icon, iconX, iconY);
        }

        String progressText = this.progress.getAsInt() + "/" + this.total.getAsInt();
        int progressX = this.getX() + this.width - 4 - this.font.width(progressText);
        boolean showStateIcon = isCompleted || isLocked;
        int stateIconX = progressX - STATE_ICON_SPACE;
        int textX = this.getX() + 23;
        // The title ends 6 pixels before the state icon if one is shown, else before the count;
        // e.g. width 150 at x 0 with a count 17 pixels wide gives progressX 129, stateIconX 117
        // and textRight 111 or 123.
        int textRight = (showStateIcon ? stateIconX : progressX) - 6;
        // At least 20 pixels of title are kept, so in a very narrow row the title can extend past
        // textRight.
        int textWidth = Math.max(20, textRight - textX);
        String label = this.font.plainSubstrByWidth(this.getMessage().getString(), textWidth);
        int textY = this.getY() + (this.height - this.font.lineHeight) / 2;
        // Selection adds a 2-pixel WAX_RED bar on the left edge, inset 2 pixels top and bottom,
        // plus outlined text; unselected locked rows use LOCKED_INK instead.
        if (isSelected) {
            graphics.fill(this.getX(), this.getY() + 2, this.getX() + 2, this.getY() + this.height - 2, JournalTextColors.WAX_RED);
            JournalTextRenderer.outlined(graphics, this.font, label, textX, textY, JournalTextColors.DARK_INK, JournalTextColors.LIGHT_OUTLINE);
        } else {
            graphics.text(this.font, label, textX, textY, isLocked ? JournalTextColors.LOCKED_INK : JournalTextColors.DARK_INK, false);
        }
        if (emphasized && !label.isEmpty()) {
            int underlineColor = isSelected ? JournalTextColors.WAX_RED : JournalTextColors.GOLD_BORDER;
            // The underline stops at the label's width or one pixel before textRight, whichever is
            // less, and sits under the text but never lower than 2 pixels above the row's bottom.
            int underlineRight = Math.min(textRight - 1, textX + this.font.width(label));
            int underlineY = Math.min(this.getY() + this.height - 2, textY + this.font.lineHeight);
            graphics.horizontalLine(textX, underlineRight, underlineY, underlineColor);
        }

        // Completed wins over locked for both the count color and the icon, so a row reporting
        // both shows DARK_GREEN and a checkmark.
        int progressColor = isCompleted ? JournalTextColors.DARK_GREEN : isLocked ? JournalTextColors.LOCKED_INK : JournalTextColors.MUTED_INK;
        graphics.text(this.font, progressText, progressX, textY, progressColor, false);
        if (showStateIcon) {
            GuiTextureSlices.sprite(graphics,
                    isCompleted ? GuiTextureSlices.CHECKMARK : GuiTextureSlices.LOCK,
                    stateIconX,
                    this.getY() + (this.height - STATE_ICON_SIZE) / 2,
                    STATE_ICON_SIZE,
                    STATE_ICON_SIZE);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
