/*
 * Draws one quest, supplied as a JSON object, into a clipped, vertically scrollable rectangle and
 * turns clicks on its pin button into calls to the pinToggle consumer. render lays content from
 * top to bottom through a RenderCursor whose y advances: header, description, objectives with a
 * progress bar and nested sub-objectives, prerequisites, reward and a locked note. The height
 * measured during each render becomes contentHeight. That value bounds scrolling and sizes the
 * scrollbar on later calls, so scroll limits trail content changes by one render. setBounds must
 * run before rendering or clicking. The pin button geometry is computed the same way in
 * renderHeader and mouseClicked so that clicks match what is drawn.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtelix.vanillaprogression.client.ClientProgressionState;
import com.obtelix.vanillaprogression.client.ui.JournalTextColors;
import com.obtelix.vanillaprogression.client.ui.JournalTextRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Scrollable details panel for the selected quest, with a pin toggle button. */
public final class QuestDetailsPanel {
    private static final int INK = JournalTextColors.DARK_INK;
    private static final int MUTED = JournalTextColors.MUTED_INK;
    private static final int LOCKED = JournalTextColors.LOCKED_INK;
    private static final int GREEN = JournalTextColors.DARK_GREEN;
    private static final int WAX = JournalTextColors.WAX_RED;
    private static final int PIN_BUTTON_WIDTH = 76;
    private static final int PIN_BUTTON_HEIGHT = 20;

    private final Font font;
    private final Consumer<JsonObject> pinToggle;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Pixels the content is shifted upward. It is kept within 0..maxScroll().
     */
    private int scroll;
    /**
     * Content height measured in the last render. It is 0 until the first render, so scrolling
     * stays at 0 until then.
     */
    private int contentHeight;

    public QuestDetailsPanel(Font font, Consumer<JsonObject> pinToggle) {
        this.font = font;
        this.pinToggle = pinToggle;
    }

    /**
     * Enforces a minimum panel size of 80 by 40.
     */
    public void setBounds(int left, int top, int width, int height) {
        this.x = left;
        this.y = top;
        this.width = Math.max(80, width);
        this.height = Math.max(40, height);
    }

    public void resetScroll() {
        this.scroll = 0;
    }

    public void render(GuiGraphicsExtractor graphics, JsonObject quest, int mouseX, int mouseY) {
        if (quest == null) {
            graphics.centeredText(this.font, Component.translatable("screen.vanillaprogression.no_quests"),
                    this.x + this.width / 2, this.y + this.height / 2, MUTED);
            return;
        }
        // Re-clamps using the previous render's contentHeight, because the current height is only
        // known once drawing ends.
        this.scroll = Math.max(0, Math.min(maxScroll(), this.scroll));
        int contentRight = this.x + this.width - 10;
        graphics.enableScissor(this.x + 2, this.y, this.x + this.width, this.y + this.height);
        // Content starts 8 pixels in and 6 down, shifted up by scroll. Text width is width - 24,
        // but at least 40; e.g. width 200 gives contentRight - x - 14 = 190 - 14 = 176.
        RenderCursor cursor = new RenderCursor(graphics, this.x + 8, this.y + 6 - this.scroll,
                Math.max(40, contentRight - this.x - 14));
        renderHeader(cursor, quest, mouseX, mouseY);
        cursor.space(5);
        cursor.wrapped(Component.translatable(text(quest, "description")), INK, 10);
        cursor.space(6);

        JsonArray objectives = quest.getAsJsonArray("objectives");
        int completed = completedObjectives(objectives);
        cursor.heading(Component.translatable("screen.vanillaprogression.objectives"));
        // The total is at least 1, so an empty objective list shows 0 of 1 rather than dividing by
        // zero.
        PaperProgressBar.render(graphics, this.font, cursor.x, cursor.y,
                Math.max(20, cursor.width - 2), completed, Math.max(1, objectives.size()), true);
        // Reserves vertical room for the progress bar just drawn at the cursor.
        cursor.space(22);
        for (JsonElement value : objectives) {
            renderObjective(cursor, value.getAsJsonObject(), 0);
        }
        JsonArray prerequisites = quest.getAsJsonArray("prerequisites");
        if (prerequisites != null && !prerequisites.isEmpty()) {
            cursor.space(5);
            cursor.heading(Component.translatable("screen.vanillaprogression.prerequisites"));
            for (JsonElement value : prerequisites) {
                // Prerequisites are quest ids, each turned into that quest's title translation
                // key.
                cursor.wrapped(Component.literal("- ").append(Component.translatable(
                                "quest.vanillaprogression." + value.getAsString() + ".title")), MUTED, 10);
            }
        }
        String reward = text(quest, "reward_description");
        // reward_description is itself a translation key. A missing or blank value skips the whole
        // reward section.
        if (!reward.isBlank()) {
            cursor.space(5);
            cursor.heading(Component.translatable("screen.vanillaprogression.reward"));
            cursor.wrapped(Component.translatable(reward), WAX, 10);
        }
        if ("revealed_locked".equals(text(quest, "state"))) {
            cursor.space(5);
            cursor.wrapped(Component.translatable(
                    "screen.vanillaprogression.chapter_locked_explanation"), LOCKED, 10);
        }
        // The distance the cursor travelled from its starting y, plus 4 pixels of padding; e.g.
        // ending 300 pixels below the start gives 304.
        this.contentHeight = Math.max(0, cursor.y
                - (this.y + 6 - this.scroll) + 4);
        // Clipping ends here, so the scrollbar is drawn without the scissor.
        graphics.disableScissor();
        renderScrollbar(graphics);
    }

    /**
     * Draws icon, up to two title lines, category, state and the pin button, then moves the cursor
     * below the header.
     */
    private void renderHeader(RenderCursor cursor, JsonObject quest, int mouseX, int mouseY) {
        ItemStack icon = icon(quest);
        if (!icon.isEmpty()) {
            cursor.graphics.item(icon, cursor.x, cursor.y + 1);
        }
        // The pin button is anchored to the panel, not the cursor, so it does not scroll with the
        // content. mouseClicked repeats this formula.
        int buttonX = this.x + this.width - PIN_BUTTON_WIDTH - 10;
        int buttonY = this.y + 6;
        int titleLeft = cursor.x + 22;
        // The title runs from past the 16-pixel icon up to 6 pixels before the pin button, with a
        // width of at least 20.
        int titleWidth = Math.max(20, buttonX - titleLeft - 6);
        List<FormattedCharSequence> lines = this.font.split(
                Component.translatable(text(quest, "title")), titleWidth);
        // Title lines after the second are not drawn, because the category row sits at a fixed
        // offset of 21.
        for (int index = 0; index < Math.min(2, lines.size()); index++) {
            cursor.graphics.text(this.font, lines.get(index), titleLeft, cursor.y + index * 10, INK, false);
        }
        String category = text(quest, "category");
        cursor.graphics.text(this.font,
                Component.translatable("category.vanillaprogression." + category), titleLeft,
                cursor.y + 21, MUTED, false);
        cursor.graphics.text(this.font,
                Component.translatable("state.vanillaprogression." + text(quest, "state")),
                titleLeft, cursor.y + 31, "completed".equals(text(quest, "state")) ? GREEN : MUTED,
                false);
        // Pinned state is looked up by quest id and selects the button sprite, label and text
        // colours.
        boolean pinned = ClientProgressionState.pins().contains(text(quest, "id"));
        Identifier pinButton = pinned ? GuiTextureSlices.CHAPTER_TAB : GuiTextureSlices.CATEGORY;
        GuiTextureSlices.sprite(cursor.graphics, pinButton, buttonX, buttonY,
                PIN_BUTTON_WIDTH, PIN_BUTTON_HEIGHT);
        Component pinLabel = Component.translatable(pinned
                ? "screen.vanillaprogression.unpin" : "screen.vanillaprogression.pin");
        int iconSize = 13;
        int iconGap = 4;
        int labelWidth = this.font.width(pinLabel);
        int contentWidth = iconSize + iconGap + labelWidth;
        // Centres the icon and label as one block; e.g. a 40-pixel label gives 13 + 4 + 40 = 57,
        // so contentX = buttonX + (76 - 57) / 2 = buttonX + 9.
        int contentX = buttonX + (PIN_BUTTON_WIDTH - contentWidth) / 2;
        int iconY = buttonY + (PIN_BUTTON_HEIGHT - iconSize) / 2;
        int textY = buttonY + (PIN_BUTTON_HEIGHT - this.font.lineHeight) / 2;
        GuiTextureSlices.sprite(cursor.graphics, GuiTextureSlices.PIN,
                contentX, iconY, iconSize, iconSize);
        JournalTextRenderer.outlined(cursor.graphics, this.font, pinLabel,
                contentX + iconSize + iconGap, textY,
                pinned ? JournalTextColors.LIGHT_CREAM : INK, pinned ? JournalTextColors.DARK_OUTLINE : JournalTextColors.LIGHT_OUTLINE);
        if (inside(mouseX, mouseY, buttonX, buttonY, PIN_BUTTON_WIDTH, PIN_BUTTON_HEIGHT)) {
            cursor.graphics.outline(buttonX, buttonY, PIN_BUTTON_WIDTH, PIN_BUTTON_HEIGHT, JournalTextColors.GOLD_BORDER);
        }
        // The header always takes 43 pixels, whether the title used one line or two.
        cursor.y += 43;
    }

    /**
     * Draws one objective with its checkbox and progress text, then recurses into nested
     * objectives one level deeper.
     */
    private void renderObjective(RenderCursor cursor, JsonObject objective, int depth) {
        boolean completed = objective.has("completed") && objective.get("completed").getAsBoolean();
        // A missing or non-array objectives field is treated as having no children.
        JsonArray children = objective.has("objectives") && objective.get("objectives").isJsonArray()
                ? objective.getAsJsonArray("objectives") : new JsonArray();
        String type = text(objective, "type");
        // Indent grows by 11 pixels per level, capped at 36; e.g. depth 4 gives 44, clamped to 36.
        int indent = Math.min(36, depth * 11);
        int markerX = cursor.x + indent;
        if (completed) {
            GuiTextureSlices.sprite(cursor.graphics, GuiTextureSlices.CHECKMARK,
                    markerX, cursor.y, 11, 11);
        } else {
            cursor.graphics.outline(markerX + 2, cursor.y + 2, 7, 7, INK);
        }
        // The cursor is narrowed only for this objective's text and restored before the children
        // are drawn, so each child computes its indent from the panel's base x.
        int originalX = cursor.x;
        int originalWidth = cursor.width;
        cursor.x = markerX + 13;
        cursor.width = Math.max(20, originalWidth - indent - 13);
        String description = text(objective, "description");
        // Without these fields the line shows 0 / 1.
        long current = objective.has("current") ? objective.get("current").getAsLong() : 0L;
        long amount = objective.has("amount") ? objective.get("amount").getAsLong() : 1L;
        Component line = Component.translatable(description).append(Component.literal(
                "  " + current + " / " + amount));
        cursor.wrapped(line, completed ? GREEN : INK, 10);
        if (!children.isEmpty()) {
            // Only parents get a note saying whether any child or all children are required.
            cursor.wrapped(Component.translatable("any_of".equals(type)
                    ? "screen.vanillaprogression.any_objective"
                    : "screen.vanillaprogression.all_objectives"), MUTED, 10);
        }
        cursor.x = originalX;
        cursor.width = originalWidth;
        for (JsonElement child : children) {
            renderObjective(cursor, child.getAsJsonObject(), depth + 1);
        }
        // Adds 2 pixels after the objective and its whole subtree.
        cursor.space(2);
    }

    /**
     * Returns true only when the click lands on the pin button while a quest is shown, after
     * passing the quest to pinToggle.
     */
    public boolean mouseClicked(double mouseX, double mouseY, JsonObject quest) {
        if (quest == null) {
            return false;
        }
        int buttonX = this.x + this.width - PIN_BUTTON_WIDTH - 10;
        if (inside(mouseX, mouseY, buttonX, this.y + 6,
                PIN_BUTTON_WIDTH, PIN_BUTTON_HEIGHT)) {
            this.pinToggle.accept(quest);
            return true;
        }
        return false;
    }

    /**
     * Each scroll event moves a fixed 26 pixels, whatever its magnitude; a positive amount moves
     * toward the top. It always reports the event as handled.
     */
    public boolean scroll(double amount) {
        this.scroll = Math.max(0, Math.min(maxScroll(),
                this.scroll - (int) Math.signum(amount) * 26));
        return true;
    }

    public boolean contains(double mouseX, double mouseY) {
        return inside(mouseX, mouseY, this.x, this.y, this.width, this.height);
    }

    private void renderScrollbar(GuiGraphicsExtractor graphics) {
        // No scrollbar is drawn when the content fits.
        if (this.contentHeight <= this.height) {
            return;
        }
        int trackX = this.x + this.width - 7;
        GuiTextureSlices.sprite(graphics, GuiTextureSlices.SCROLL_TRACK,
                trackX, this.y, 7, this.height);
        // Handle height is proportional to the visible fraction, at least 18; e.g. height 100 and
        // content 400 give 25.
        int handleHeight = Math.max(18, this.height * this.height / this.contentHeight);
        // Handle position follows scroll / maxScroll; e.g. scroll 150 of 300 gives y + (100 - 25)
        // * 150 / 300 = y + 37.
        int handleTop = this.y + (this.height - handleHeight) * this.scroll
                / Math.max(1, maxScroll());
        GuiTextureSlices.sprite(graphics, GuiTextureSlices.SCROLL_HANDLE,
                trackX, handleTop, 7, handleHeight);
    }

    private int maxScroll() {
        return Math.max(0, this.contentHeight - this.height);
    }

    private static int completedObjectives(JsonArray objectives) {
        int completed = 0;
        if (objectives != null) {
            for (JsonElement value : objectives) {
                JsonObject objective = value.getAsJsonObject();
                if (objective.has("completed") && objective.get("completed").getAsBoolean()) {
                    completed++;
                }
            }
        }
        return completed;
    }

    /**
     * An icon string that is missing or unparseable yields an empty stack, and no item is drawn.
     */
    private static ItemStack icon(JsonObject object) {
        Identifier identifier = Identifier.tryParse(text(object, "icon"));
        if (identifier == null) {
            return ItemStack.EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.getValue(identifier);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    private static boolean inside(double pointX, double pointY, int x, int y, int width,
                                  int height) {
        // Bounds are half-open: the right and bottom edges fall outside.
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }

    private static String text(JsonObject object, String key) {
        // A missing key reads as an empty string.
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    /**
     * Layout position shared by the render helpers. Each helper draws at x,y and then advances y
     * by what it used.
     */
    private final class RenderCursor {
        private final GuiGraphicsExtractor graphics;
        private int x;
        private int y;
        private int width;

        private RenderCursor(GuiGraphicsExtractor graphics, int x, int y, int width) {
            this.graphics = graphics;
            this.x = x;
            this.y = y;
            this.width = width;
        }

        private void heading(Component component) {
            this.graphics.text(font, component, this.x, this.y, INK, false);
            // Underlines the heading 10 pixels down and advances 14.
            this.graphics.horizontalLine(this.x, this.x + Math.max(8, this.width - 2), this.y + 10, MUTED);
            this.y += 14;
        }

        private void wrapped(Component component, int color, int lineHeight) {
            // Wraps to at least 12 pixels. Each produced line advances y by lineHeight.
            List<FormattedCharSequence> lines = font.split(component, Math.max(12, this.width));
            for (FormattedCharSequence line : lines) {
                this.graphics.text(font, line, this.x, this.y, color, false);
                this.y += lineHeight;
            }
        }

        private void space(int amount) {
            this.y += amount;
        }
    }
}
