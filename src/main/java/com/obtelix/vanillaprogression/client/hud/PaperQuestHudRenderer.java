/*
 * Draws a paper-note panel on the HUD listing the player's pinned quests whose state is "active",
 * scaled and clipped to fit the screen. render takes quest JSON from ClientProgressionState and
 * gets a scale from HudLayoutMath. It then picks a box width with desiredWidth and builds one
 * HudEntry per quest with entry until the height budget runs out. Each HudEntry already holds its
 * wrapped lines, counter, icon and height, so the drawing loop only stacks them top to bottom. The
 * small helpers read the quest JSON; a missing key gives a default such as 0 progress, an amount
 * of 1 or an empty item.
 */
package com.obtelix.vanillaprogression.client.hud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obtelix.vanillaprogression.client.ClientProgressionState;
import com.obtelix.vanillaprogression.client.config.ClientConfig;
import com.obtelix.vanillaprogression.client.screen.GuiTextureSlices;
import com.obtelix.vanillaprogression.client.ui.JournalTextColors;
import com.obtelix.vanillaprogression.client.ui.JournalTextRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class PaperQuestHudRenderer {
    /**
     * Horizontal padding on each side of the box content; width sums add it twice.
     */
    private static final int OUTER_PADDING = 8;
    /**
     * Horizontal space kept for an item icon; render shifts the text right by this much when it
     * draws an icon.
     */
    private static final int ICON_SPACE = 21;
    /**
     * Room kept at the right for the 12-wide checkmark sprite.
     */
    private static final int CHECK_SPACE = 17;
    /**
     * Gap between the title and a right-aligned counter.
     */
    private static final int COUNTER_GAP = 6;
    /**
     * Added on both sides of the header text, so the tack sprite drawn at boxWidth - 21 stays
     * clear of the header.
     */
    private static final int HEADER_SIDE_CLEARANCE = 24;

    private PaperQuestHudRenderer() {
    }

    public static void render(GuiGraphicsExtractor graphics, ClientConfig config) {
        var client = Minecraft.getInstance();
        var pinnedQuests = ClientProgressionState.pins();
        // A quest is shown only if its "id" is pinned and its "state" is exactly "active".
        var quests = ClientProgressionState.quests().stream()
                .filter(quest -> pinnedQuests.contains(text(quest, "id")))
                .filter(quest -> "active".equals(text(quest, "state")))
                .toList();
        if (quests.isEmpty()) {
            return;
        }

        var header = Component.translatable("hud.vanillaprogression.pinned").getString();
        // This width is the smallest the box can be while keeping the header clear of the tack.
        var headerMinimumWidth = client.font.width(header) + HEADER_SIDE_CLEARANCE * 2;
        // The 12 added to the width covers the 6-pixel screen margin on both sides used at
        // anchoring; 64 is the minimum height passed along.
        var scale = HudLayoutMath.effectiveScale(
                graphics.guiWidth(),
                graphics.guiHeight(),
                (float) config.hudScale,
                headerMinimumWidth + 12,
                64);
        // All later coordinates are in these scaled units, because the pose is scaled by the same
        // factor before drawing.
        var logicalWidth = HudLayoutMath.logicalDimension(graphics.guiWidth(), scale);
        var logicalHeight = HudLayoutMath.logicalDimension(graphics.guiHeight(), scale);
        // The box is at most 224 wide and keeps a 6-pixel margin on each side; if that leaves
        // under 76, nothing is drawn.
        var maximumWidth = Math.min(224, logicalWidth - 12);
        if (maximumWidth < 76) {
            return;
        }
        var iconSpace = config.hudShowIcons ? ICON_SPACE : 0;
        var boxWidth = desiredWidth(client, quests, config.hudCompact, iconSpace, headerMinimumWidth, maximumWidth);
        var innerWidth = Math.max(36, boxWidth - OUTER_PADDING * 2);

        var entries = new ArrayList<HudEntry>();
        // The starting 25 covers the header band, since rows begin 24 below the top of the box.
        var boxHeight = 25;
        var maximumHeight = Math.max(20, logicalHeight - 12);
        // 23 is the icon floor of 18 plus 5 of padding; 15 is one 10-pixel title line plus 5.
        var minimumEntryHeight = config.hudShowIcons ? 23 : 15;
        for (var quest : quests) {
            // Each quest gets only the height still left, and the loop stops at the first quest
            // that does not fit, so later quests are dropped. With a logical height of 100,
            // maximumHeight is 88 and the first quest may use 63.
            var availableHeight = maximumHeight - boxHeight;
            if (availableHeight < minimumEntryHeight) {
                break;
            }
            var entry = entry(
                    client,
                    quest,
                    innerWidth,
                    config.hudCompact,
                    config.hudShowIcons,
                    availableHeight);
            // Non-compact entries are cut down to availableHeight, but compact entries are always
            // 18 tall, which can exceed a remainder of 15 to 17 when icons are hidden.
            if (boxHeight + entry.height() > maximumHeight) {
                break;
            }
            entries.add(entry);
            boxHeight += entry.height();
        }
        if (entries.isEmpty()) {
            return;
        }
        // Only the suffix "right" and the prefix "bottom" are checked; any other value anchors to
        // the left and the top.
        var right = config.hudPosition.endsWith("right");
        var bottom = config.hudPosition.startsWith("bottom");
        var x = HudLayoutMath.anchoredPosition(logicalWidth, boxWidth, right, 6);
        var y = HudLayoutMath.anchoredPosition(logicalHeight, boxHeight, bottom, 6);

        // Push and pop bracket the scale, so nothing after this method is scaled.
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        // A translucent drop shadow offset 3 right and 4 down, drawn before the note so the note
        // covers it.
        graphics.fill(x + 3, y + 4, x + boxWidth + 3, y + boxHeight + 4, 0x44321F15);
        GuiTextureSlices.sprite(
                graphics,
                GuiTextureSlices.HUD_NOTE,
                x,
                y,
                boxWidth,
                boxHeight,
                (float) config.hudOpacity);
        graphics.fill(x + 5, y + 7, x + boxWidth - 5, y + boxHeight - 5, 0x55FFF0C8);
        // The dark header band spans y+5 to y+20, under the header text drawn at y+8.
        graphics.fill(x + 5, y + 5, x + boxWidth - 5, y + 20, 0xE05A3824);
        // The tack sticks out 2 pixels above the box; it is drawn before the scissor is enabled,
        // so it is not clipped.
        GuiTextureSlices.sprite(graphics, GuiTextureSlices.HUD_TACK, x + boxWidth - 21, y - 2, 12, 12);
        // Clips the rows to the box, so text that overflows cannot spill past its edges.
        graphics.enableScissor(x, y, x + boxWidth, y + boxHeight);
        JournalTextRenderer.centeredOutlined(graphics, client.font, header, x + boxWidth / 2, y + 8, JournalTextColors.HUD_CREAM, JournalTextColors.HUD_DARK_OUTLINE);

        var rowY = y + 24;
        for (var index = 0; index < entries.size(); index++) {
            var entry = entries.get(index);
            if (index > 0) {
                // A separator runs 2 pixels above each row after the first.
                graphics.horizontalLine(x + 7, x + boxWidth - 7, rowY - 2, 0x88765F45);
            }
            var contentX = x + OUTER_PADDING;
            var contentRight = x + boxWidth - OUTER_PADDING;
            // If the icon id did not resolve, the text starts at the padding edge, even though
            // desiredWidth still reserved icon space.
            if (entry.showIcon() && !entry.icon().isEmpty()) {
                graphics.item(entry.icon(), contentX, rowY + 1);
                contentX += ICON_SPACE;
            }
            // A compact row is a single line: the first title line on the left and the counter or
            // checkmark on the right, all at rowY+4.
            if (entry.compact()) {
                if (!entry.titleLines().isEmpty()) {
                    JournalTextRenderer.outlined(graphics, client.font, entry.titleLines().getFirst(), contentX, rowY + 4, entry.completed() ? JournalTextColors.HUD_GREEN : JournalTextColors.HUD_INK, JournalTextColors.HUD_LIGHT_OUTLINE);
                }
                if (entry.counter() != null) {
                    JournalTextRenderer.outlined(
                            graphics,
                            client.font,
                            entry.counter(),
                            contentRight - client.font.width(entry.counter()),
                            rowY + 4,
                            JournalTextColors.HUD_MUTED,
                            JournalTextColors.HUD_LIGHT_OUTLINE);
                }
                if (entry.completed()) {
                    GuiTextureSlices.sprite(graphics, GuiTextureSlices.CHECKMARK, contentRight - 12, rowY + 2, 12, 12);
                }
                rowY += entry.height();
            } else {
                // The 10-pixel title step and 9-pixel objective step must match the height math in
                // entry, or rows would overlap.
                var lineY = rowY;
                for (var line : entry.titleLines()) {
                    JournalTextRenderer.outlined(graphics, client.font, line, contentX, lineY, entry.completed() ? JournalTextColors.HUD_GREEN : JournalTextColors.HUD_INK, JournalTextColors.HUD_LIGHT_OUTLINE);
                    lineY += 10;
                }
                for (var line : entry.objectiveLines()) {
                    graphics.text(client.font, line, contentX, lineY, JournalTextColors.HUD_MUTED, false);
                    lineY += 9;
                }
                if (entry.counter() != null) {
                    JournalTextRenderer.outlined(
                            graphics,
                            client.font,
                            entry.counter(),
                            contentRight - client.font.width(entry.counter()),
                            lineY,
                            JournalTextColors.HUD_MUTED,
                            JournalTextColors.HUD_LIGHT_OUTLINE);
                }
                if (entry.completed()) {
                    GuiTextureSlices.sprite(graphics, GuiTextureSlices.CHECKMARK, contentRight - 12, rowY + 1, 12, 12);
                }
                rowY += entry.height();
            }
        }
        graphics.disableScissor();
        graphics.pose().popMatrix();
    }

    /**
     * Finds the widest content across all quests, starting from the header minimum. The result is
     * clamped between min(max(112, header), maximum) and maximum. For example, with a header
     * minimum of 88 and a maximum of 224, any measured width above 224 gives 224, and any below
     * 112 gives 112.
     */
    private static int desiredWidth(
            Minecraft client,
            List<JsonObject> quests,
            boolean compact,
            int iconSpace,
            int headerMinimumWidth,
            int maximum) {
        var width = headerMinimumWidth;
        for (var quest : quests) {
            var completed = "completed".equals(text(quest, "state"));
            var title = client.font.width(Component.translatable(text(quest, "title"))) + OUTER_PADDING * 2 + iconSpace
                    + (completed ? CHECK_SPACE : 0);
            var objectives = displayedObjectives(quest.getAsJsonArray("objectives"));
            // A quest with no open objectives is measured against the "complete" or "ready" text
            // instead.
            if (objectives.isEmpty()) {
                var stateText = Component.translatable(completed
                        ? "hud.vanillaprogression.complete"
                        : "hud.vanillaprogression.ready");
                width = Math.max(width, Math.max(title, client.font.width(stateText) + OUTER_PADDING * 2 + iconSpace));
            }
            for (var objective : objectives) {
                Component objectiveText = Component.translatable(text(objective, "description"));
                var objectiveWidth = client.font.width(objectiveText) + OUTER_PADDING * 2 + iconSpace;
                var counterWidth = client.font.width(counter(objective)) + COUNTER_GAP;
                // Compact mode needs the title and counter side by side; full mode needs the
                // widest of the title, an objective line, and a counter placed on its own line.
                width = Math.max(
                        width,
                        compact
                                ? title + counterWidth
                                : Math.max(title, Math.max(objectiveWidth, counterWidth + OUTER_PADDING * 2 + iconSpace)));
            }
        }
        var minimum = Math.min(Math.max(112, headerMinimumWidth), maximum);
        return Math.max(minimum, Math.min(maximum, width));
    }

    private static HudEntry entry(
            Minecraft client,
            JsonObject quest,
            int innerWidth,
            boolean compact,
            boolean showIcon,
            int maximumHeight) {
        var completed = "completed".equals(text(quest, "state"));
        var objectives = displayedObjectives(quest.getAsJsonArray("objectives"));
        // Only the first open objective supplies the counter.
        var objective = objectives.isEmpty() ? null : objectives.getFirst();
        Component title = Component.translatable(text(quest, "title"));
        var contentWidth = Math.max(24, innerWidth - (showIcon ? ICON_SPACE : 0));
        FormattedCharSequence counter = objective == null ? null : counter(objective).getVisualOrderText();

        if (compact) {
            // A completed quest keeps room for the checkmark; otherwise the counter width plus the
            // gap is kept.
            var reservedRight = completed ? CHECK_SPACE : (counter == null ? 0 : client.font.width(counter) + COUNTER_GAP);
            var titleWidth = Math.max(24, contentWidth - reservedRight);
            // Compact mode keeps only the first wrapped title line, with a fixed height of 18.
            var titleLines = client.font.split(title, titleWidth).stream().limit(1).toList();
            return new HudEntry(titleLines, List.of(), completed ? null : counter, completed, icon(quest), showIcon, true, 18);
        }

        var titleWidth = completed ? Math.max(20, contentWidth - CHECK_SPACE) : contentWidth;
        // At most (maximumHeight - 14) / 10 title lines, but at least one; a maximumHeight of 63
        // allows 4.
        var maximumTitleLines = Math.max(1, (maximumHeight - 14) / 10);
        var titleLines = client.font.split(title, titleWidth).stream().limit(maximumTitleLines).toList();
        var objectiveWidth = completed ? Math.max(20, contentWidth - CHECK_SPACE) : contentWidth;
        var allObjectiveLines = new ArrayList<FormattedCharSequence>();
        if (!completed && !objectives.isEmpty()) {
            for (var goal : objectives) {
                // Each objective becomes a bullet, its description and "(current / amount)",
                // wrapped to the objective width.
                Component goalText = Component.literal("\u2022 ")
                        .append(Component.translatable(text(goal, "description")))
                        .append(Component.literal(" (" + current(goal) + " / " + amount(goal) + ")"));
                allObjectiveLines.addAll(client.font.split(goalText, objectiveWidth));
            }
        } else {
            Component stateText = Component.translatable(completed
                    ? "hud.vanillaprogression.complete"
                    : "hud.vanillaprogression.ready");
            allObjectiveLines.addAll(client.font.split(stateText, objectiveWidth));
        }
        // Objective lines get what is left after 5 of padding and the title lines. For example, 63
        // with 2 title lines leaves 38, which allows 4 lines of 9.
        var availableForObjectives = Math.max(0, maximumHeight - 5 - titleLines.size() * 10);
        var maximumObjectiveLines = availableForObjectives / 9;
        // When the lines do not fit, the last visible line becomes an ellipsis.
        List<FormattedCharSequence> objectiveLines;
        if (maximumObjectiveLines == 0) {
            objectiveLines = List.of();
        } else if (allObjectiveLines.size() <= maximumObjectiveLines) {
            objectiveLines = List.copyOf(allObjectiveLines);
        } else if (maximumObjectiveLines == 1) {
            objectiveLines = List.of(Component.literal("\u2026").getVisualOrderText());
        } else {
            // If 6 lines would need space for 4, the first 3 are kept and the fourth becomes the
            // ellipsis.
            objectiveLines = new ArrayList<>(allObjectiveLines.subList(0, maximumObjectiveLines - 1));
            objectiveLines.add(Component.literal("\u2026").getVisualOrderText());
            objectiveLines = List.copyOf(objectiveLines);
        }

        var textHeight = titleLines.size() * 10 + objectiveLines.size() * 9;
        // The icon sets an 18-pixel floor. For example, 2 title lines and 3 objective lines give
        // 20 + 27 = 47, so the height is 52.
        var height = Math.max(showIcon ? 18 : 0, textHeight) + 5;
        return new HudEntry(titleLines, objectiveLines, null, completed, icon(quest), showIcon, false, height);
    }

    // Flattens nested objectives into their leaf objectives, skipping completed ones.
    private static List<JsonObject> displayedObjectives(JsonArray objectives) {
        if (objectives == null || objectives.isEmpty()) {
            return List.of();
        }

        var result = new ArrayList<JsonObject>();
        for (var value : objectives) {
            var objective = value.getAsJsonObject();
            // A completed objective is skipped along with all of its children.
            if (objective.has("completed") && objective.get("completed").getAsBoolean()) {
                continue;
            }
            // An "objectives" value that is not an array is ignored, so the objective counts as a
            // leaf.
            var children = objective.has("objectives") && objective.get("objectives").isJsonArray()
                    ? objective.getAsJsonArray("objectives")
                    : new JsonArray();
            if (children.isEmpty()) {
                result.add(objective);
                continue;
            }
            result.addAll(displayedObjectives(children));
        }
        return List.copyOf(result);
    }

    private static Component counter(JsonObject objective) {
        return Component.literal(current(objective) + " / " + amount(objective));
    }

    private static long current(JsonObject objective) {
        // Missing progress counts as 0, so an objective with no data shows "0 / 1".
        return objective.has("current") ? objective.get("current").getAsLong() : 0;
    }

    private static long amount(JsonObject objective) {
        return objective.has("amount") ? objective.get("amount").getAsLong() : 1;
    }

    private static ItemStack icon(JsonObject quest) {
        // An icon string that does not parse gives an empty stack, and render draws no icon for an
        // empty stack.
        var identifier = Identifier.tryParse(text(quest, "icon"));
        if (identifier == null) {
            return ItemStack.EMPTY;
        }
        var item = BuiltInRegistries.ITEM.getValue(identifier);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    /**
     * Holds one quest's pre-wrapped lines and its height in scaled pixels. The counter is null
     * when there is none to show, and compact entries have no objective lines.
     */
    private record HudEntry(
            List<FormattedCharSequence> titleLines,
            List<FormattedCharSequence> objectiveLines,
            FormattedCharSequence counter,
            boolean completed,
            ItemStack icon,
            boolean showIcon,
            boolean compact,
            int height) {
    }
}
