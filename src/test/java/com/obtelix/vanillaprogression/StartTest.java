/*
 * Starts the server once through TestHost and checks startup: the server config file is written,
 * the book item is registered under its id, seven chapters are loaded, a joining player is told of
 * the journal, and /progression status names the Wooden Age.
 */
package com.obtelix.vanillaprogression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.obtelix.vanillaprogression.item.ModItems;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;

class StartTest {
    @Test
    void startRegistersEverythingAndWritesTheServerConfig() {
        MinecraftServer server = TestHost.server();
        // The path is relative to the working directory, which TestHost clears before the first
        // start.
        assertTrue(Files.exists(Path.of("config", "vanillaprogression-server.json")));
        assertEquals(ModItems.PROGRESSION_BOOK, BuiltInRegistries.ITEM.getValue(VanillaProgression.id("progression_book")));
        assertEquals(7, ProgressionManager.definitions().chapters().size());
        var client = TestHost.join("Starter", false);
        // The journal notice arrives on the action bar as the player joins, before any command is
        // run.
        assertTrue(client.lines().contains("[action bar] You received a Progression Journal."), client.lines().toString());
        server.getCommands().performPrefixedCommand(client.player().createCommandSourceStack(), "/progression status");
        assertTrue(client.lines().getLast().startsWith("[chat] Starter is in The Wooden Age"), client.lines().toString());
    }
}
