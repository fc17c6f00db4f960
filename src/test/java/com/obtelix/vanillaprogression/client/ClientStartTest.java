/*
 * Plays on the local client as a player would: after joining, the config file and the snapshot
 * channel exist and the first snapshot has arrived; the U and P keys open the settings and journal
 * screens, and the journal key obeys keybindOpensScreen. Out-of-range config values are clamped,
 * and a config that does not parse is renamed aside with its text intact and replaced by defaults.
 */
package com.obtelix.vanillaprogression.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.client.config.ClientConfig;
import com.obtelix.vanillaprogression.client.config.ClientConfigManager;
import com.obtelix.vanillaprogression.client.screen.ProgressionScreen;
import com.obtelix.vanillaprogression.client.screen.ProgressionSettingsScreen;
import com.obtelix.vanillaprogression.network.ProgressionSnapshotPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 12: the client entrypoint's config, snapshot receiver and key mappings, as the local player joins. */
class ClientStartTest {
    @Test
    void theClientJoinsWithItsConfigReceiverAndKeys() {
        // local() writes an empty config, closes any screen and clears pins, so each test starts
        // the same whatever order they run in.
        var player = ClientPlay.local();
        assertTrue(Files.exists(ClientPlay.CONFIG));
        // The server side's list of channels the client registered must hold the snapshot
        // payload's id.
        assertTrue(player.connection.clientChannels.contains(ProgressionSnapshotPayload.TYPE.id()), "the client told the server it takes snapshots");
        assertTrue(ClientProgressionState.ready(), "the join snapshot arrived");
        ClientPlay.key(GLFW.GLFW_KEY_U);
        assertInstanceOf(ProgressionSettingsScreen.class, ClientPlay.CLIENT.gui.screen());
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(ClientPlay.CLIENT.gui.screen());
        ClientPlay.key(GLFW.GLFW_KEY_P);
        assertInstanceOf(ProgressionScreen.class, ClientPlay.CLIENT.gui.screen());
        ClientPlay.key(GLFW.GLFW_KEY_ESCAPE);

        // writeConfig reloads the config at once, so the next key press already sees the journal
        // key turned off.
        ClientPlay.writeConfig("{\"keybindOpensScreen\": false}");
        ClientPlay.key(GLFW.GLFW_KEY_P);
        assertNull(ClientPlay.CLIENT.gui.screen(), "the journal key can be turned off");
    }

    @Test
    void aBadConfigIsMovedAsideAndValuesAreClamped() throws IOException {
        ClientPlay.local();
        // Each value is out of range: hudScale 3.0 is capped at 2.0, hudOpacity 0.1 is raised to
        // 0.35, the unknown position "middle" becomes "top_right", and hudMaxQuests 5 becomes 1.
        ClientPlay.writeConfig("{\"hudScale\": 3.0, \"hudOpacity\": 0.1, \"hudPosition\": \"middle\", \"hudMaxQuests\": 5}");
        ClientConfig config = ClientConfigManager.config();
        assertEquals(List.of(2.0, 0.35, "top_right", 1), List.of(config.hudScale, config.hudOpacity, config.hudPosition, config.hudMaxQuests));

        // Truncated JSON cannot parse; exactly one file whose name starts with the config name
        // plus ".invalid-" must then hold the exact bad text.
        ClientPlay.writeConfig("{\"hudScale\": ");
        try (Stream<Path> files = Files.list(ClientPlay.CONFIG.getParent())) {
            List<Path> aside = files.filter(file -> file.getFileName().toString().startsWith("vanillaprogression-client.json.invalid-")).toList();
            assertEquals(1, aside.size());
            assertEquals("{\"hudScale\": ", Files.readString(aside.getFirst()));
            // The renamed copy is deleted so that a later count of such files in the config
            // directory finds only its own.
            Files.delete(aside.getFirst());
        }
        // After the bad file, hudScale reads as 1.0, and the same default is written into the
        // config file.
        assertEquals(1.0, ClientConfigManager.config().hudScale);
        assertTrue(ClientPlay.configFile().contains("\"hudScale\": 1.0"), "defaults are written in its place");
    }
}
