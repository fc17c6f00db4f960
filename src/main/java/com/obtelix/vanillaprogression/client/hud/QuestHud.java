/*
 * Registers a HUD element after the vanilla chat layer that draws the pinned-quest panel, but only
 * when the config enables it, progression state is ready and at least one quest is pinned.
 */
package com.obtelix.vanillaprogression.client.hud;

import com.obtelix.vanillaprogression.VanillaProgression;
import com.obtelix.vanillaprogression.client.ClientProgressionState;
import com.obtelix.vanillaprogression.client.config.ClientConfigManager;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class QuestHud {
    private QuestHud() {}

    public static void initialize() {
        // Attaching after CHAT puts this element later in the HUD order, so it draws on top of
        // chat.
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.CHAT,
                VanillaProgression.id("pinned_quests"),
                QuestHud::extract);
    }

    private static void extract(GuiGraphicsExtractor graphics, DeltaTracker tick) {
        var config = ClientConfigManager.config();
        if (!config.questHudEnabled || !ClientProgressionState.ready() || ClientProgressionState.pins().isEmpty()) {
            return;
        }
        PaperQuestHudRenderer.render(graphics, config);
    }
}
