// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, server side.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Packets sent to the client are handed to the client side, when one is attached. */
public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    /** Payload channels the client said it can receive. */
    public final Set<Identifier> clientChannels = new HashSet<>();
    private Consumer<Packet> client = packet -> { };

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet packet) {
        client.accept(packet);
    }

    public void setClient(Consumer<Packet> client) {
        this.client = client;
    }
}
