// Stand-in for Fabric API's ClientPlayNetworking: payloads between the local client and the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The channels this client receives; it tells the server when it joins. */
    public static Set<Identifier> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** True while connected to a server that receives this payload type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().serverPlayer() != null && ServerPlayNetworking.getGlobalReceivers().contains(type.id());
    }

    /** Encodes the payload to bytes and hands them to the server's side of the connection. */
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().serverPlayer();
        if (player == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " while not in a world");
        ServerPlayNetworking.receive(player, payload.type().id(), PayloadTypeRegistry.serverboundPlay().encode(payload));
    }

    /** A payload packet from the server: decoded through its codec and handed to its receiver (called by the client). */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(Minecraft client, ClientboundCustomPayloadPacket packet) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(packet.type());
        if (handler == null) return false;
        handler.receive((T) PayloadTypeRegistry.clientboundPlay().decode(packet.type(), packet.bytes()), new Context(client, client.player));
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }
}
