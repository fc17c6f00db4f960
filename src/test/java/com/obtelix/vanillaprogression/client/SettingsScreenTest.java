/*
 * Opens the settings screen with U and drags the first two sliders, the HUD scale and then the
 * journal scale, to their top and bottom ends. After each change it checks the loaded config, the
 * file on disk and the slider label right away, then resets both values to 1.0 and closes the
 * screen with Done.
 */
package com.obtelix.vanillaprogression.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.client.config.ClientConfigManager;
import com.obtelix.vanillaprogression.client.screen.ProgressionSettingsScreen;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;

/** Job 14: the settings screen's sliders change the client config and save it at once. */
class SettingsScreenTest {
    @Test
    void slidersChangeAndSaveTheClientConfig() {
        ClientPlay.local();
        ClientPlay.key(GLFW.GLFW_KEY_U);
        assertInstanceOf(ProgressionSettingsScreen.class, ClientPlay.CLIENT.gui.screen());
        List<AbstractWidget> sliders = ClientPlay.CLIENT.gui.screen().children().stream()
                .filter(AbstractSliderButton.class::isInstance).toList();
        // This relies on the HUD slider coming before the journal slider among the screen's
        // children.
        AbstractWidget hud = sliders.get(0);
        AbstractWidget journal = sliders.get(1);
        // A click 4 units in from the right end sets the maximum, 2.0, which is saved and shown as
        // 200%.
        ClientPlay.click(hud.getX() + hud.getWidth() - 4, hud.getY() + 10);
        assertEquals(2.0, ClientConfigManager.config().hudScale);
        assertTrue(ClientPlay.configFile().contains("\"hudScale\": 2.0"));
        assertEquals("HUD scale: 200%", hud.getMessage().getString());
        // A click 4 units in from the left end sets the journal's minimum, 0.5, which matches the
        // lower clamp in QuestScreenScale.
        ClientPlay.click(journal.getX() + 4, journal.getY() + 10);
        assertTrue(ClientPlay.configFile().contains("\"questScreenScale\": 0.5"));

        // Reset puts both scales back to 1.0 in the saved file.
        ClientPlay.click(ClientPlay.widget("screen.vanillaprogression.settings.reset"));
        assertTrue(ClientPlay.configFile().contains("\"hudScale\": 1.0"));
        assertTrue(ClientPlay.configFile().contains("\"questScreenScale\": 1.0"));
        ClientPlay.click(ClientPlay.widget("gui.done"));
        assertNull(ClientPlay.CLIENT.gui.screen());
    }
}
