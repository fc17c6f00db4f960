package com.obtelix.vanillaprogression.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.network.ProgressionSnapshotPayload;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;

/** What the tests of this package do as the game would: type commands, read what a client received. */
final class Play {
    static final List<String> WOODEN_QUESTS = List.of("a_new_beginning", "primitive_toolkit", "rest_through_the_night",
            "first_hunt", "campfire_meal", "explorer");

    private Play() {
    }

    /** A player joins whose client takes progression snapshots, as the mod's client will. */
    static TestHost.Client joinWithJournal(String name, boolean operator) {
        TestHost.Client client = TestHost.join(name, operator);
        client.player().connection.clientChannels.add(ProgressionSnapshotPayload.TYPE.id());
        return client;
    }

    /** The player types a command in chat. */
    static int command(ServerPlayer player, String line) {
        return TestHost.server().getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    static String lastLine(TestHost.Client client) {
        return client.lines().getLast();
    }

    /** The newest snapshot the client received, decoded through the payload's codec. */
    static ProgressionSnapshotPayload lastSnapshot(TestHost.Client client) {
        ClientboundCustomPayloadPacket packet = client.packets().reversed().stream()
                .filter(ClientboundCustomPayloadPacket.class::isInstance).map(ClientboundCustomPayloadPacket.class::cast)
                .filter(p -> p.type().equals(ProgressionSnapshotPayload.TYPE.id())).findFirst().orElseThrow();
        return ProgressionSnapshotPayload.CODEC.decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(packet.bytes())));
    }

    static JsonObject lastSnapshotJson(TestHost.Client client) {
        return JsonParser.parseString(lastSnapshot(client).json()).getAsJsonObject();
    }

    static void leave(ServerPlayer player) {
        TestHost.server().getPlayerList().remove(player);
    }
}
