// Stand-in for Fabric API's ServerPlayNetworking: payloads to and from one player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The payload types this server receives, as a client learns them on joining. */
    public static java.util.Set<Identifier> getGlobalReceivers() {
        return java.util.Set.copyOf(RECEIVERS.keySet());
    }

    /** True once the player's client has said it receives this payload type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.clientChannels.contains(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(new ClientboundCustomPayloadPacket(payload.type().id(),
                PayloadTypeRegistry.clientboundPlay().encode(payload)));
    }

    /**
     * A payload arrives from the player's client, as bytes; it is decoded through the registered
     * codec and handed to the receiver. A payload the codec refuses is dropped, as a kicked client.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(ServerPlayer player, Identifier type, byte[] bytes) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type);
        if (handler == null) return false;
        T payload;
        try {
            payload = (T) PayloadTypeRegistry.serverboundPlay().decode(type, bytes);
        } catch (RuntimeException exception) {
            System.err.println("Refused payload " + type + " from " + player.getScoreboardName() + ": " + exception.getMessage());
            return false;
        }
        handler.receive(payload, new Context(player.server, player));
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
