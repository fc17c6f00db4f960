/*
 * Draws a list of quest JSON objects as fixed-height rows clipped to a rectangle, with a scrollbar
 * on the right edge. The owner calls setBounds first and passes the same quest list to render,
 * mouseClicked, mouseDragged and scroll, because every scroll limit is recomputed from that list's
 * size. The shared pixel offset `scroll` is kept between zero and maxScroll by rendering, wheel
 * input and scrollbar dragging. Clicks on a row go to the pin callback in the row's top-right
 * corner and to the selection callback elsewhere.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtelix.vanillaprogression.client.ClientProgressionState;
import com.obtelix.vanillaprogression.client.ui.JournalTextColors;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Scrollable journal quest index drawn with row textures. */
public final class QuestIndexWidget {
    /**
     * Each row takes ROW_HEIGHT plus ROW_GAP, 47 pixels, and every offset-to-index conversion here
     * divides by that stride.
     */
    private static final int ROW_HEIGHT = 44;
    private static final int ROW_GAP = 3;
    private static final int INK = JournalTextColors.DARK_INK;
    private static final int MUTED = JournalTextColors.MUTED_INK;
    private static final int LOCKED = JournalTextColors.LOCKED_INK;
    private static final int GREEN = JournalTextColors.DARK_GREEN;
    private final Font font;
    private final Consumer<JsonObject> selection;
    private final Consumer<JsonObject> pinToggle;
    /**
     * scroll is the pixel distance from the top of the content to the top of the visible area.
     */
    private int x, y, width, height, scroll;
    /**
     * Set by a press on the scrollbar strip and cleared only by mouseReleased; while it is set,
     * mouseDragged moves the scroll offset.
     */
    private boolean draggingScrollbar;

    public QuestIndexWidget(Font font, Consumer<JsonObject> selection, Consumer<JsonObject> pinToggle) {
        this.font = font;
        this.selection = selection;
        this.pinToggle = pinToggle;
    }

    /**
     * Widths below 40 and heights below 20 are raised so rowWidth, which is width minus 9, and the
     * scrollbar track stay positive.
     */
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = Math.max(40, width);
        this.height = Math.max(20, height);
    }

    public void resetScroll() {
        scroll = 0;
    }

    /**
     * Call after the list shrinks or the bounds change so the offset cannot point past the last
     * row.
     */
    public void clampScroll(List<JsonObject> quests) {
        scroll = Math.max(0, Math.min(maxScroll(quests), scroll));
    }

    public void render(GuiGraphicsExtractor graphics, List<JsonObject> quests, String selected, int mouseX, int mouseY,
            int physicalMouseX, int physicalMouseY) {
        clampScroll(quests);
        // Nine pixels on the right are left for the seven-pixel scrollbar and a gap.
        int rowWidth = width - 9;
        graphics.enableScissor(x, y, x + width, y + height);
        // Rows above the view are skipped: with scroll 100, first is 100 / 47 = 2, and that row
        // starts at y + 94 - 100 = y - 6, partly cut off by the scissor.
        int first = Math.max(0, scroll / (ROW_HEIGHT + ROW_GAP));
        int rowY = y + first * (ROW_HEIGHT + ROW_GAP) - scroll;
        // Stops at the first row whose top reaches the bottom edge, so only visible rows are
        // drawn.
        for (int index = first; index < quests.size() && rowY < y + height; index++, rowY += ROW_HEIGHT + ROW_GAP) {
            JsonObject quest = quests.get(index);
            renderRow(graphics, quest, selected, x, rowY, rowWidth, mouseX, mouseY, physicalMouseX, physicalMouseY);
        }
        graphics.disableScissor();
        renderScrollbar(graphics, quests, mouseX, mouseY);
    }

    private void renderRow(GuiGraphicsExtractor graphics, JsonObject quest, String selected, int rowX, int rowY,
            int rowWidth, int mouseX, int mouseY, int physicalMouseX, int physicalMouseY) {
        String state = text(quest, "state");
        String id = text(quest, "id");
        boolean active = id.equals(selected);
        boolean hovered = inside(mouseX, mouseY, rowX, rowY, rowWidth, ROW_HEIGHT);
        // The selected row overrides every state, then completed, then revealed_locked; the hover
        // texture is used only for rows in any other state.
        Identifier texture = active ? GuiTextureSlices.QUEST_ACTIVE
                : "completed".equals(state)
                        ? GuiTextureSlices.QUEST_COMPLETED
                        : "revealed_locked".equals(state)
                                ? GuiTextureSlices.QUEST_LOCKED
                                : hovered ? GuiTextureSlices.QUEST_HOVERED : GuiTextureSlices.QUEST;
        GuiTextureSlices.sprite(graphics, texture, rowX, rowY, rowWidth, ROW_HEIGHT);
        ItemStack icon = icon(quest);
        if (!icon.isEmpty())
            graphics.item(icon, rowX + 5, rowY + 6);
        // The right 18 pixels hold the pin and status icons, and the title fits between the
        // 26-pixel icon column and that strip: a rowWidth of 200 gives titleWidth 200 - 18 - 26 -
        // 3 = 153.
        int controlsX = rowX + rowWidth - 18;
        int titleX = rowX + 26;
        int titleWidth = Math.max(10, controlsX - titleX - 3);
        int titleColor = "completed".equals(state)
                ? GREEN
                : "revealed_locked".equals(state) ? LOCKED : INK;
        // The title field is a translation key; the translated text is cut to titleWidth, not
        // wrapped.
        String title = font.plainSubstrByWidth(Component.translatable(text(quest, "title")).getString(), titleWidth);
        graphics.text(font, title, titleX, rowY + 6, titleColor, false);
        JsonArray objectives = quest.getAsJsonArray("objectives");
        int complete = 0;
        // Objectives with a missing completed flag count as incomplete.
        for (JsonElement value : objectives) {
            if (value.getAsJsonObject().has("completed") && value.getAsJsonObject().get("completed").getAsBoolean())
                complete++;
        }
        // Produces text such as "2/5  " followed by the translated state name.
        Component meta = Component.literal(complete + "/" + objectives.size() + "  ")
                .append(Component.translatable("state.vanillaprogression." + state));
        graphics.text(font, meta, titleX, rowY + 20, "revealed_locked".equals(state) ? LOCKED : MUTED, false);
        // The total is raised to 1, so a quest with no objectives passes 0 of 1 to the bar instead
        // of 0 of 0.
        PaperProgressBar.render(graphics, font, titleX, rowY + 33, Math.max(8, titleWidth), complete,
                Math.max(1, objectives.size()), false);
        // The pinned state comes from the client pin set, not from the quest JSON.
        boolean pinned = ClientProgressionState.pins().contains(id);
        if (pinned) {
            graphics.fill(controlsX - 1, rowY + 4, controlsX + 15, rowY + 20, 0xE05A3824);
            graphics.outline(controlsX - 1, rowY + 4, 16, 16, JournalTextColors.LIGHT_OUTLINE);
            GuiTextureSlices.sprite(graphics, GuiTextureSlices.PIN, controlsX, rowY + 5, 14, 14);
        }
        if ("completed".equals(state))
            GuiTextureSlices.sprite(graphics, GuiTextureSlices.CHECKMARK, controlsX, rowY + 24, 13, 13);
        else if ("revealed_locked".equals(state))
            GuiTextureSlices.sprite(graphics, GuiTextureSlices.LOCK, controlsX, rowY + 24, 13, 13);
        // Hit-testing uses the logical mouse position, while the tooltip is placed at the physical
        // one.
        if (inside(mouseX, mouseY, controlsX - 2, rowY + 2, 18, 18)) {
            graphics.setTooltipForNextFrame(
                    font,
                    Component.translatable(pinned
                            ? "screen.vanillaprogression.unpin_quest"
                            : "screen.vanillaprogression.pin_quest"),
                    physicalMouseX,
                    physicalMouseY);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, List<JsonObject> quests) {
        // Returns false only for clicks outside the widget; any click inside is consumed, even one
        // below the last row.
        if (!inside(mouseX, mouseY, x, y, width, height))
            return false;
        int barX = x + width - 7;
        int handleHeight = scrollbarHandleHeight(quests);
        // The clickable strip starts 2 pixels left of the drawn bar; a press there moves the
        // handle's centre to the cursor and begins a drag.
        if (mouseX >= barX - 2) {
            draggingScrollbar = true;
            setScrollFromMouse(mouseY, quests, handleHeight);
            return true;
        }
        // Adds scroll to reach content space: with scroll 50 and a click 20 pixels below y, index
        // is 70 / 47 = 1; a click in a gap counts toward the row above it.
        int index = (int) ((mouseY - y + scroll) / (ROW_HEIGHT + ROW_GAP));
        if (index < 0 || index >= quests.size())
            return true;
        int rowY = y + index * (ROW_HEIGHT + ROW_GAP) - scroll;
        JsonObject quest = quests.get(index);
        // The pin zone is the upper 22 pixels of the row within 29 pixels of the widget's right
        // edge.
        if (mouseX >= x + width - 29 && mouseY <= rowY + 22)
            pinToggle.accept(quest);
        else
            selection.accept(quest);
        return true;
    }

    public boolean mouseDragged(double mouseY, List<JsonObject> quests) {
        if (!draggingScrollbar)
            return false;
        setScrollFromMouse(mouseY, quests, scrollbarHandleHeight(quests));
        return true;
    }

    public void mouseReleased() {
        draggingScrollbar = false;
    }

    public boolean scroll(double amount, List<JsonObject> quests) {
        // Each wheel event moves a fixed 31 pixels whatever its magnitude; a positive amount
        // scrolls toward the first row.
        scroll = Math.max(0, Math.min(maxScroll(quests), scroll - (int) Math.signum(amount) * 31));
        return true;
    }

    public boolean contains(double mouseX, double mouseY) {
        return inside(mouseX, mouseY, x, y, width, height);
    }

    private void renderScrollbar(GuiGraphicsExtractor graphics, List<JsonObject> quests, int mouseX, int mouseY) {
        int barX = x + width - 7;
        GuiTextureSlices.sprite(graphics, GuiTextureSlices.SCROLL_TRACK, barX, y, 7, height);
        int handleHeight = scrollbarHandleHeight(quests);
        int handleY = scrollbarHandleTop(quests);
        GuiTextureSlices.sprite(graphics, GuiTextureSlices.SCROLL_HANDLE, barX, handleY, 7, handleHeight);
        if (inside(mouseX, mouseY, barX, handleY, 7, handleHeight))
            graphics.outline(barX, handleY, 7, handleHeight, JournalTextColors.GOLD_BORDER);
    }

    private int scrollbarHandleHeight(List<JsonObject> quests) {
        // Content height is at least the view height, so the handle is never taller than the bar
        // unless the 18-pixel minimum applies.
        int content = Math.max(height, quests.size() * (ROW_HEIGHT + ROW_GAP));
        // For example, height 200 with 10 rows (470 pixels) gives 200 * 200 / 470 = 85.
        return Math.max(18, height * height / content);
    }

    private int scrollbarHandleTop(List<JsonObject> quests) {
        int maximum = maxScroll(quests);
        int handleHeight = scrollbarHandleHeight(quests);
        // When nothing scrolls the handle sits at the top, which also avoids dividing by zero.
        return maximum == 0 ? y : y + (height - handleHeight) * scroll / maximum;
    }

    private void setScrollFromMouse(double mouseY, List<JsonObject> quests, int handleHeight) {
        int maximum = maxScroll(quests);
        // Kept at least 1 so the division below is safe when the handle fills the whole bar.
        int track = Math.max(1, height - handleHeight);
        // Centres the handle on the cursor and clamps it to the track, so dragging past either end
        // gives scroll 0 or maxScroll.
        double relative = Math.max(0, Math.min(track, mouseY - y - handleHeight / 2.0));
        scroll = (int) (relative * maximum / track);
    }

    private int maxScroll(List<JsonObject> quests) {
        // Zero when all rows fit; otherwise the content height minus the view height.
        return Math.max(0, quests.size() * (ROW_HEIGHT + ROW_GAP) - height);
    }

    private static ItemStack icon(JsonObject quest) {
        // A missing or unparsable icon id gives an empty stack, and the row then draws no icon.
        Identifier id = Identifier.tryParse(text(quest, "icon"));
        if (id == null)
            return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    private static boolean inside(double mouseX, double mouseY, int left, int top, int width, int height) {
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }

    private static String text(JsonObject object, String key) {
        // Missing keys read as the empty string, so callers can compare with equals without
        // checking for null.
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
