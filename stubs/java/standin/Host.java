// The stand-in host's start, standing in for the game's launch: registries, mods, the integrated server and its player.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.MixinEnvironment;

public final class Host {
    private static MinecraftServer server;

    private Host() {
    }

    /** Starts once: built-in content, the mods' entrypoints, then the server on the world folder. */
    public static synchronized MinecraftServer start(Path world, boolean client) {
        if (server == null) {
            BuiltInRegistries.ITEM.keySet();
            ModLoader.initialize(client);
            // Loads every mixin target now, so a mixin that does not fit stops the start.
            MixinEnvironment.getCurrentEnvironment().audit();
            server = new MinecraftServer(world);
            server.start();
        }
        return server;
    }

    public static MinecraftServer server() {
        return server;
    }

    /**
     * A player joins with the id a name gives offline; an operator gets owner level, as the host
     * of a single-player world. Packets the server sends go to the client handler.
     */
    public static ServerPlayer join(String name, boolean operator, Consumer<Packet> client) {
        return join(name, operator, client, Set.of());
    }

    /**
     * The local client (started with the host's client flag) joins as this player, an operator, as
     * in single-player: it tells the server its payload channels, then receives what the server
     * sends; the observer sees every packet first.
     */
    public static ServerPlayer joinLocal(String name, Consumer<Packet> observer) {
        Minecraft client = Minecraft.getInstance();
        client.connect(server, offlineId(name));
        ServerPlayer player = join(name, true, packet -> {
            observer.accept(packet);
            client.handle(packet);
        }, ClientPlayNetworking.getGlobalReceivers());
        client.runFrame();
        return player;
    }

    /** One game tick: the client's tick, the server's, then a client frame that handles what arrived. */
    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        client.tick();
        server.tick();
        client.runFrame();
    }

    private static ServerPlayer join(String name, boolean operator, Consumer<Packet> client, Set<Identifier> channels) {
        UUID id = offlineId(name);
        if (operator) server.getPlayerList().op(id, 4);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, id);
        player.connection = new ServerGamePacketListenerImpl(player);
        player.connection.setClient(client);
        player.connection.clientChannels.addAll(channels);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** What a player sees of a packet, as one line, or null for packets with nothing to read. */
    public static String describe(Packet packet) {
        return switch (packet) {
            case ClientboundSystemChatPacket chat -> (chat.overlay() ? "[action bar] " : "[chat] ") + chat.content().getString();
            case ClientboundSetTitleTextPacket title -> "[title] " + title.text().getString();
            default -> null;
        };
    }
}
