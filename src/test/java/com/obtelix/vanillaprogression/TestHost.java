package com.obtelix.vanillaprogression;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.obtelix.vanillaprogression.progression.ProgressionManager;
import com.obtelix.vanillaprogression.progression.persistence.PlayerProgress;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

import standin.Host;

/** Boots the stand-in host once for every test, on a fresh config and world in the working directory. */
public final class TestHost {
    private static final Path TEST_PACK = Path.of("world", "datapacks", "test_quests");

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

    /** The recorded amount of an objective: its counter, or its number of distinct values. */
    public static long progress(ServerPlayer player, String quest, String objective) {
        PlayerProgress progress = ProgressionManager.get(player);
        String key = quest + "/" + objective;
        return Math.max(progress.counters().getOrDefault(key, 0L), progress.distinctValues().getOrDefault(key, List.of()).size());
    }

    /** Test-made quests in the wooden chapter, in a world data pack read by /progression reload; an id, then the quest's other JSON fields. */
    public static void installQuests(String... idAndFields) throws IOException {
        server();
        Path quests = TEST_PACK.resolve("data/vanillaprogression/progression/quests");
        Files.createDirectories(quests);
        for (int index = 0; index < idAndFields.length; index += 2) {
            Files.writeString(quests.resolve(idAndFields[index] + ".json"),
                    ("{'chapter':'wooden','title':'t','description':'d'," + idAndFields[index + 1] + "}").replace('\'', '"'));
        }
        reload();
    }

    public static void removeQuests() {
        delete(TEST_PACK);
        reload();
    }

    private static void reload() {
        server().getCommands().performPrefixedCommand(
                new CommandSourceStack(null, server(), new PermissionSet(4), message -> { }), "/progression reload");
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
