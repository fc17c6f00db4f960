/*
 * Covers how the progression journal reaches a player: given once on first join, extra copies cut
 * down to one by /progression book, dropped at the player's position when the inventory has no
 * room, and returned after respawn while quest progress carries over. books() scans every
 * inventory slot, so its size counts stacks, not books. The full-inventory test builds and places
 * a ServerPlayer by hand instead of using TestHost.join, so the inventory can be filled before
 * placeNewPlayer runs the join logic.
 */
package com.obtelix.vanillaprogression.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.item.ModItems;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Job 4: one book on first join, duplicates trimmed, dropped when full, back after death with the progress. */
class JoinAndRespawnTest {
    static List<ItemStack> books(ServerPlayer player) {
        // One entry per slot holding a journal, so two slots with one book each give a size of 2;
        // the count within a stack is checked separately.
        return IntStream.range(0, player.getInventory().getContainerSize()).mapToObj(player.getInventory()::getItem)
                .filter(stack -> stack.is(ModItems.PROGRESSION_BOOK)).toList();
    }

    @Test
    void firstJoinGivesOneBookAndTheBookCommandTrimsDuplicates() {
        var client = TestHost.join("Reader", false);
        ServerPlayer player = client.player();
        assertEquals(1, books(player).size());
        assertEquals(1, books(player).getFirst().getCount());
        // The journal notice is the only line sent to this player on first join.
        assertEquals(List.of("[action bar] You received a Progression Journal."), client.lines());
        assertTrue(ProgressionManager.get(player).bookGiven());

        books(player).getFirst().setCount(3);
        // There are now two stacks, 3 and 2, five books in all; the command must leave a single
        // stack of one and report that the player already had one.
        player.getInventory().setItem(20, new ItemStack(ModItems.PROGRESSION_BOOK, 2));
        Play.command(player, "/progression book");
        assertEquals(1, books(player).size());
        assertEquals(1, books(player).getFirst().getCount());
        assertEquals("[chat] You already have a Progression Journal.", Play.lastLine(client));
        Play.leave(player);
    }

    @Test
    void aFullInventoryDropsTheBookAtThePlayer() {
        var server = TestHost.server();
        // The UUID comes from "OfflinePlayer:" plus the name, the way Minecraft derives
        // offline-mode player ids.
        UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:Hoarder".getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Hoarder", id);
        // The position is set before joining so the drop can be checked at x 12 and z -4; y is not
        // compared.
        player.setPos(12, 70, -4);
        // Every slot gets a full stack of stone, so no slot can take the book.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
        }
        List<Packet> packets = new ArrayList<>();
        // The connection is built by hand and its packets go into the list, which is later wrapped
        // in a TestHost.Client to read the messages sent.
        player.connection = new ServerGamePacketListenerImpl(player);
        player.connection.setClient(packets::add);
        // Placing the player runs the join handling, which here finds no room and must drop the
        // book.
        server.getPlayerList().placeNewPlayer(player);

        assertEquals(List.of(), books(player));
        List<ItemEntity> dropped = server.overworld().getEntities().stream().filter(ItemEntity.class::isInstance)
                .map(ItemEntity.class::cast).filter(item -> item.getItem().is(ModItems.PROGRESSION_BOOK)).toList();
        assertEquals(1, dropped.size());
        assertEquals(List.of(12.0, -4.0), List.of(dropped.getFirst().getX(), dropped.getFirst().getZ()));
        assertTrue(new TestHost.Client(player, packets).lines().contains("[action bar] You received a Progression Journal."));
        // The dropped book is discarded so it stays out of later tests that look through world
        // entities.
        dropped.getFirst().discard();
        Play.leave(player);
    }

    @Test
    void afterDeathTheBookComesBackAndProgressSurvives() {
        var admin = TestHost.join("Medic", true);
        var client = TestHost.join("Mortal", false);
        Play.command(admin.player(), "/progression quest complete Mortal a_new_beginning");
        // Respawning yields a new ServerPlayer; the old one is removed and the player list now
        // maps the UUID to the new one.
        ServerPlayer respawned = TestHost.server().getPlayerList().respawn(client.player(), false);

        assertTrue(client.player().isRemoved());
        assertEquals(respawned, TestHost.server().getPlayerList().getPlayer(respawned.getUUID()));
        assertEquals(1, books(respawned).size());
        // The return message is expected on the original client's packet list.
        assertEquals("[action bar] Your Progression Journal has been returned to you.", Play.lastLine(client));
        // Completed quests are read from the respawned player, showing progress carried over.
        assertTrue(ProgressionManager.get(respawned).completedQuests().contains("a_new_beginning"));
        Play.leave(respawned);
        Play.leave(admin.player());
    }
}
