/*
 * Holds the table of GUI sprite ids, each built by prefixing its name with paper/ and passing it
 * to VanillaProgression.id, plus thin drawing helpers the journal widgets call. The two sprite
 * overloads blit through the textured GUI pipeline at the given on-screen size, one with an alpha
 * for fading. paperShadow fills a flat rectangle offset down and right to give a paper element a
 * drop shadow.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.obtelix.vanillaprogression.VanillaProgression;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class GuiTextureSlices {
    /**
     * Static fields are initialized in order through paper() when the class loads, so each id is
     * built once and shared by all callers.
     */
    public static final Identifier OPEN_JOURNAL = paper("open_journal");
    public static final Identifier LEFT_PAGE = paper("left_page");
    public static final Identifier RIGHT_PAGE = paper("right_page");
    public static final Identifier SPINE = paper("spine");
    public static final Identifier CHAPTER_TAB = paper("chapter_tab");
    public static final Identifier CHAPTER_TAB_SELECTED = paper("chapter_tab_selected");
    public static final Identifier CHAPTER_TAB_LOCKED = paper("chapter_tab_locked");
    public static final Identifier CATEGORY = paper("category_bookmark");
    public static final Identifier CATEGORY_SELECTED = paper("category_bookmark_selected");
    public static final Identifier QUEST = paper("quest_entry");
    public static final Identifier QUEST_HOVERED = paper("quest_entry_hovered");
    public static final Identifier QUEST_ACTIVE = paper("quest_entry_active");
    public static final Identifier QUEST_LOCKED = paper("quest_entry_locked");
    public static final Identifier QUEST_COMPLETED = paper("quest_entry_completed");
    public static final Identifier PROGRESS_BACKGROUND = paper("progress_bar_background");
    public static final Identifier PROGRESS_FILL = paper("progress_bar_fill");
    public static final Identifier SCROLL_TRACK = paper("scroll_track");
    public static final Identifier SCROLL_HANDLE = paper("scroll_handle");
    public static final Identifier CHECKMARK = paper("ink_checkmark");
    public static final Identifier LOCK = paper("lock_icon");
    public static final Identifier PIN = paper("pin_icon");
    public static final Identifier STAMP = paper("completion_stamp");
    public static final Identifier HUD_NOTE = paper("hud_parchment_note");
    public static final Identifier HUD_TACK = paper("hud_tack");
    public static final Identifier SEARCH = paper("search_icon");

    private GuiTextureSlices() {
    }

    /**
     * Width and height set the drawn size; how the sprite is stretched or tiled to fit is left to
     * blitSprite.
     */
    public static void sprite(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y, int width, int height) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, width, height);
    }

    /**
     * Same blit with an alpha factor, letting callers fade a sprite without changing the pipeline.
     */
    public static void sprite(GuiGraphicsExtractor graphics, Identifier sprite, int x, int y, int width, int height, float alpha) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, width, height, alpha);
    }

    public static void paperShadow(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        // The shadow is the element's own size shifted 3 right and 4 down in a fixed color; draw
        // it before the element so only the offset edges stay visible.
        graphics.fill(x + 3, y + 4, x + width + 3, y + height + 4, 0x55321F15);
    }

    private static Identifier paper(String name) {
        return VanillaProgression.id("paper/" + name);
    }
}
