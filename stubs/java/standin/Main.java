// The stand-in host's example console, standing in for playing the game: single-player on a world folder.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts the game the way a player starts single-player, then reads lines from standard input:
 * "/..." runs a chat command, "tick N" runs N ticks. Chat and system messages print to standard
 * output. At the end of input the player leaves and the world is saved.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = Host.start(Path.of(args.length > 0 ? args[0] : "world"), false);
        ServerPlayer player = Host.join("Player", true, packet -> {
            String line = Host.describe(packet);
            if (line != null) System.out.println(line);
        });
        System.out.println("Player joined the game");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            line = line.strip();
            if (line.startsWith("/")) {
                player = server.getPlayerList().getPlayer(player.getUUID());
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            } else if (line.startsWith("tick")) {
                int count = line.length() > 4 ? Integer.parseInt(line.substring(4).strip()) : 1;
                for (int tick = 0; tick < count; tick++) server.tick();
            } else if (!line.isEmpty()) {
                System.out.println("Unknown input: " + line);
            }
        }
        server.getPlayerList().remove(server.getPlayerList().getPlayer(player.getUUID()));
        server.stop();
        System.out.println("Player left the game; world saved");
    }
}
