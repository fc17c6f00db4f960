/*
 * Client entry point. It registers two key mappings in the mod's own controls category, loads the
 * client config, and initializes client networking and the quest HUD. At the end of every client
 * tick it drains the key presses. The open key asks the server to open the quest screen, and the
 * settings key shows the settings screen.
 */
package com.obtelix.vanillaprogression.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.obtelix.vanillaprogression.VanillaProgression;
import com.obtelix.vanillaprogression.client.config.ClientConfigManager;
import com.obtelix.vanillaprogression.client.hud.QuestHud;
import com.obtelix.vanillaprogression.client.network.ClientProgressionNetworking;
import com.obtelix.vanillaprogression.client.screen.ProgressionSettingsScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

public final class VanillaProgressionClient implements ClientModInitializer {
    /**
     * Registration happens in static initializers, so it runs when the class loads, before
     * onInitializeClient. The default keys are P and U.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(VanillaProgression.id("controls"));
    private static final KeyMapping OPEN = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.vanillaprogression.open", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, CATEGORY));
    private static final KeyMapping SETTINGS = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.vanillaprogression.settings", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_U, CATEGORY));

    @Override
    public void onInitializeClient() {
        ClientConfigManager.load();
        ClientProgressionNetworking.initialize();
        QuestHud.initialize();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The while loop consumes every press queued during the tick. Presses are drained even
            // when there is no player or the setting is off, so they do not pile up for later
            // ticks.
            while (OPEN.consumeClick()) {
                // Opening is a request sent to the server, not a direct screen change on the
                // client.
                if (client.player != null && ClientConfigManager.config().keybindOpensScreen) ClientProgressionNetworking.requestOpen();
            }
            while (SETTINGS.consumeClick()) {
                // The screen currently shown is passed to the settings screen's constructor.
                client.gui.setScreen(new ProgressionSettingsScreen(client.gui.screen()));
            }
        });
    }
}
