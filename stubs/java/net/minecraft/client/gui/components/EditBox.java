// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, a selection and a scrolled view of its text.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean isEditable = true;
    /** The first character shown. */
    private int displayPos;
    private int cursorPos;
    /** The other end of the selection; equal to the cursor when nothing is selected. */
    private int highlightPos;
    private int textColor = 0xFFE0E0E0;
    private int textColorUneditable = 0xFF707070;
    private boolean textShadow = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextColorUneditable(int color) {
        this.textColorUneditable = color;
    }

    public void setTextShadow(boolean shadow) {
        this.textShadow = shadow;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text (cut to the maximum length) and puts the cursor at its end. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        changed();
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public int getInnerWidth() {
        return bordered ? width - 8 : width;
    }

    /** Puts text in place of the selection, within the maximum length; control characters are left out. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        String typed = text.codePoints().filter(c -> c >= 32 && c != 127)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - (value.length() - (end - start));
        if (typed.length() > room) typed = typed.substring(0, Math.max(0, room));
        value = value.substring(0, start) + typed + value.substring(end);
        moveCursorTo(start + typed.length());
        changed();
    }

    private void delete(int direction) {
        if (cursorPos == highlightPos) highlightPos = Math.max(0, Math.min(value.length(), cursorPos + direction));
        insertText("");
    }

    private void moveCursorTo(int position) {
        cursorPos = Math.max(0, Math.min(value.length(), position));
        highlightPos = cursorPos;
        displayPos = Math.min(displayPos, cursorPos);
        while (font.width(value.substring(displayPos, cursorPos)) > getInnerWidth()) displayPos++;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private int textX() {
        return bordered ? getX() + 4 : getX();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !isEditable) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace, Delete, the arrows, Home and End are handled; Minecraft's EditBox also
        // extends the selection with Shift, moves and deletes by word with Control, and supports
        // select-all, copy, cut and paste, none of which happen here.
        if (!isFocused()) return false;
        int key = event.key();
        if (key == InputConstants.KEY_BACKSPACE || key == InputConstants.KEY_DELETE) {
            if (isEditable) delete(key == InputConstants.KEY_BACKSPACE ? -1 : 1);
        } else if (key == InputConstants.KEY_LEFT || key == InputConstants.KEY_RIGHT) {
            moveCursorTo(cursorPos + (key == InputConstants.KEY_LEFT ? -1 : 1));
        } else if (key == InputConstants.KEY_HOME || key == InputConstants.KEY_END) {
            moveCursorTo(key == InputConstants.KEY_HOME ? 0 : value.length());
        } else {
            return false;
        }
        return true;
    }

    /** A click puts the cursor at the character clicked. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        moveCursorTo(displayPos + font.plainSubstrByWidth(value.substring(displayPos), (int) event.x() - textX() + 3).length());
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
            graphics.outline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        if (shown.isEmpty() && hint != null && !isFocused()) graphics.text(font, hint, textX(), textY, 0xFF808080, textShadow);
        graphics.text(font, shown, textX(), textY, isEditable ? textColor : textColorUneditable, textShadow);
        // The cursor is a solid bar at all times and no selection is drawn, whereas Minecraft
        // blinks the cursor, shows an underscore when it sits at the end of the text, and
        // highlights the selection.
        if (isFocused()) {
            int cursorX = textX() + font.width(value.substring(displayPos, cursorPos));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, textColor);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
