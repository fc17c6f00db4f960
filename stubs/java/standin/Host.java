// The stand-in host's start, standing in for the game's launch: registries, mods, the integrated server and its player.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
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
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (operator) server.getPlayerList().op(id, 4);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, id);
        player.connection = new ServerGamePacketListenerImpl(player);
        player.connection.setClient(client);
        server.getPlayerList().placeNewPlayer(player);
        return player;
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
