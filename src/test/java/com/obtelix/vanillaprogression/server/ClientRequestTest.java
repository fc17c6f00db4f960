/*
 * Checks that the server answers journal requests on the progression request channel with a
 * snapshot and refuses request payloads over the size limits. Each request goes through request(),
 * which hands bytes to ServerPlayNetworking.receive and then ticks the server before the test
 * reads the client's packets. ask() encodes a real payload through the registered codec and
 * returns the latest snapshot as JSON. raw() builds the bytes by hand, so lengths the encoder
 * would refuse can still reach the receiving side.
 */
package com.obtelix.vanillaprogression.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.network.ProgressionRequestPayload;
import com.obtelix.vanillaprogression.network.ProgressionSnapshotPayload;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/** Job 10: requests from the journal over progression_request, answered with a progression_snapshot. */
class ClientRequestTest {
    static boolean request(ServerPlayer player, byte[] bytes) {
        // The boolean from receive is kept so tests can see whether the bytes were accepted; the
        // tick runs afterwards so the reply is in place before the caller reads the client's
        // packets.
        boolean accepted = ServerPlayNetworking.receive(player, ProgressionRequestPayload.TYPE.id(), bytes);
        TestHost.server().tick();
        return accepted;
    }

    static JsonObject ask(TestHost.Client client, String action, String quest) {
        // Encoding through the serverbound play registry uses the same codec a client would, so a
        // payload it refuses fails here, before the server sees it.
        byte[] bytes = PayloadTypeRegistry.serverboundPlay().encode(new ProgressionRequestPayload(action, quest));
        // Acceptance is asserted so that a refused request fails at once instead of returning
        // whatever snapshot arrived earlier.
        assertTrue(request(client.player(), bytes));
        return Play.lastSnapshotJson(client);
    }

    /** Bytes as a client could send them, whatever their length: two length-prefixed strings. */
    static byte[] raw(String action, String quest) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        for (String text : new String[] {action, quest}) {
            // Each string gets a VarInt prefix holding its UTF-8 byte count, then the bytes
            // themselves; "pin" becomes a prefix of 3 and three bytes. No length limit is checked
            // here.
            buffer.writeVarInt(text.getBytes(StandardCharsets.UTF_8).length);
            buffer.writeBytes(text.getBytes(StandardCharsets.UTF_8));
        }
        return buffer.readBytes(buffer.readableBytes());
    }

    @Test
    void eachRequestIsAnsweredWithASnapshot() {
        var client = Play.joinWithJournal("Journaler", false);
        assertEquals("[\"a_new_beginning\"]", ask(client, "pin", "a_new_beginning").get("pinned_quests").toString());
        assertEquals("[\"a_new_beginning\"]", ask(client, "pin", "diamonds").get("pinned_quests").toString(),
                "a quest not active yet does not take the pin");
        // Unpinning the only pinned quest leaves an empty list.
        assertEquals("[]", ask(client, "unpin", "a_new_beginning").get("pinned_quests").toString());

        JsonObject autoPin = ask(client, "auto_pin_on", "");
        assertTrue(autoPin.get("auto_pin").getAsBoolean());
        // The list was empty after the unpin above, so the single pinned quest here comes from
        // turning auto pin on.
        assertEquals(1, autoPin.getAsJsonArray("pinned_quests").size());
        assertFalse(ask(client, "auto_pin_off", "").get("auto_pin").getAsBoolean());

        // The packet count is taken first because a resync snapshot may match the previous one, so
        // only a new packet proves that a reply was sent.
        int before = client.packets().size();
        assertTrue(request(client.player(), raw("resync", "")));
        assertEquals(false, Play.lastSnapshot(client).openScreen());
        assertTrue(client.packets().size() > before);
        // Of the requests sent here, open is the only one expected to set openScreen on the
        // snapshot.
        assertTrue(request(client.player(), raw("open", "")));
        ProgressionSnapshotPayload opened = Play.lastSnapshot(client);
        assertTrue(opened.openScreen());
        assertTrue(opened.json().contains("\"id\":\"a_new_beginning\""));
        Play.leave(client.player());
    }

    @Test
    void oversizedRequestsAreRefusedByTheCodec() {
        var client = Play.joinWithJournal("Flooder", false);
        assertThrows(RuntimeException.class,
                () -> PayloadTypeRegistry.serverboundPlay().encode(new ProgressionRequestPayload("x".repeat(17), "")));
        var id = ProgressionRequestPayload.TYPE.id();
        // The receiver refuses the same oversized action even though raw() skipped the encoder,
        // and the quest string is refused above 128 characters.
        assertFalse(ServerPlayNetworking.receive(client.player(), id, raw("x".repeat(17), "")));
        assertFalse(ServerPlayNetworking.receive(client.player(), id, raw("pin", "q".repeat(129))));
        assertTrue(ServerPlayNetworking.receive(client.player(), id, raw("x".repeat(16), "q".repeat(128))), "the limits themselves pass");
        Play.leave(client.player());
    }
}
