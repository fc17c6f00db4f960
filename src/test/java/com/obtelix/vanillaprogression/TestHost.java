package com.obtelix.vanillaprogression;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.Host;

/** Boots the stand-in host once for every test, on a fresh config and world in the working directory. */
public final class TestHost {
    private TestHost() {
    }

    public static synchronized MinecraftServer server() {
        if (Host.server() == null) {
            delete(Path.of("config"));
            delete(Path.of("world"));
            Host.start(Path.of("world"), true);
        }
        return Host.server();
    }

    /** A player joins; what reaches the player's client is kept. */
    public static Client join(String name, boolean operator) {
        server();
        List<Packet> packets = new ArrayList<>();
        ServerPlayer player = Host.join(name, operator, packets::add);
        return new Client(player, packets);
    }

    public static void delete(Path path) {
        if (!Files.exists(path)) return;
        try (Stream<Path> files = Files.walk(path)) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public record Client(ServerPlayer player, List<Packet> packets) {
        /** The chat and action bar lines the player saw, as read. */
        public List<String> lines() {
            return packets.stream().map(Host::describe).filter(line -> line != null).toList();
        }
    }
}
