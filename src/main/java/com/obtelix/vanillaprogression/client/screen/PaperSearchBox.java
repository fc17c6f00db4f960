/*
 * EditBox restyled as borderless, shadowless text whose drawing fully replaces the vanilla one. It
 * reads the scroll offset, selection anchor and editable flag through EditBoxAccessor and clamps
 * them to the visible slice of text. It then draws the selection, then the text or the hint, then
 * a blinking cursor. setHint and setFocused are overridden only to keep what this drawing needs:
 * the hint and the moment focus was gained.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.obtelix.vanillaprogression.client.mixin.EditBoxAccessor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.TextCursorUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

public final class PaperSearchBox extends EditBox {
    private static final int SEARCH_TEXT = 0xFF160C06;
    private static final int SEARCH_PLACEHOLDER = 0xFF4A3424;
    private static final int SEARCH_CURSOR = 0xFF160C06;
    private static final int SEARCH_SELECTION = 0x886B431F;
    private final Font font;
    private Component paperHint;
    /**
     * Millisecond time when focus was last gained; the cursor blink is measured from it, so each
     * new focus restarts the blink.
     */
    private long focusStartedAt;

    public PaperSearchBox(Font font, int x, int y, int width, int height, Component narration) {
        super(font, x, y, width, height, narration);
        this.font = font;
        setBordered(false);
        setTextColor(SEARCH_TEXT);
        setTextColorUneditable(SEARCH_PLACEHOLDER);
        setTextShadow(false);
        setMaxLength(80);
    }

    @Override
    public void setHint(Component hint) {
        // The hint is kept here because EditBoxAccessor does not expose the superclass copy and
        // the custom drawing shows it itself.
        this.paperHint = hint;
        super.setHint(hint);
    }

    @Override
    public void setFocused(boolean focused) {
        // Only a change from unfocused to focused resets the timer, so repeated setFocused(true)
        // calls leave the blink phase alone.
        if (focused && !isFocused()) {
            this.focusStartedAt = Util.getMillis();
        }
        super.setFocused(focused);
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) {
            return;
        }
        EditBoxAccessor access = (EditBoxAccessor) (Object) this;
        String value = getValue();
        // The stored offset is clamped to the current text length; the visible slice runs from it
        // for as many characters as fit in getInnerWidth.
        int displayPos = Mth.clamp(access.vanillaprogression$getDisplayPos(), 0, value.length());
        String visible = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        int visibleEnd = displayPos + visible.length();
        int textLeft = getX();
        int textTop = getY();
        int textRight = textLeft + getInnerWidth();
        // Cursor and anchor are clamped into the visible slice so the substring calls below stay
        // in range; a selection reaching off-screen is drawn only to the slice edge.
        int cursor = Mth.clamp(getCursorPosition(), displayPos, visibleEnd);
        int highlight = Mth.clamp(access.vanillaprogression$getHighlightPos(), displayPos, visibleEnd);

        if (cursor != highlight) {
            int selectionStart = Math.min(cursor, highlight) - displayPos;
            int selectionEnd = Math.max(cursor, highlight) - displayPos;
            int left = Math.min(textRight, textLeft + font.width(visible.substring(0, selectionStart)));
            int right = Math.min(textRight, textLeft + font.width(visible.substring(0, selectionEnd)));
            graphics.fill(left, textTop, right, Math.min(getY() + getHeight(), textTop + font.lineHeight), SEARCH_SELECTION);
        }
        if (!visible.isEmpty()) {
            graphics.text(font, visible, textLeft, textTop,
                    access.vanillaprogression$isEditable() ? SEARCH_TEXT : SEARCH_PLACEHOLDER, false);
        } else if (value.isEmpty() && !isFocused() && this.paperHint != null) {
            graphics.text(font, this.paperHint, textLeft, textTop, SEARCH_PLACEHOLDER);
        }
        if (isFocused() && access.vanillaprogression$isEditable()
                && TextCursorUtils.isCursorVisible(Util.getMillis() - this.focusStartedAt)) {
            int cursorOffset = cursor - displayPos;
            // Cursor x stops one pixel short of the right edge so it stays inside the box.
            int cursorX = Math.min(textRight - 1, textLeft + font.width(visible.substring(0, cursorOffset)));
            graphics.fill(cursorX, textTop, cursorX + 1, Math.min(getY() + getHeight(), textTop + font.lineHeight), SEARCH_CURSOR);
        }
    }
}
