// The stand-in host's example console, standing in for playing the game: single-player on a world folder.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.lwjgl.glfw.GLFW;

/**
 * Starts the game the way a player starts single-player (the client with the integrated server),
 * then reads lines from standard input: "/..." runs a chat command, "key NAME" presses a key (a
 * letter, a digit, escape, enter, tab, space, backspace, delete, an arrow, home, end), "click X Y"
 * and "type TEXT" act on the open screen in GUI units (960 x 540), "tick N" runs N ticks,
 * "shot FILE.png" saves the screen and HUD. Each
 * command, key, click and typing is followed by one tick, so its effect shows. Chat and system
 * messages print to standard output, as do screens opening and closing. At the end of input the
 * player leaves and the world is saved.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = Host.start(Path.of(args.length > 0 ? args[0] : "world"), true);
        Minecraft client = Minecraft.getInstance();
        ServerPlayer player = Host.joinLocal("Player", packet -> {
            String line = Host.describe(packet);
            if (line != null) System.out.println(line);
        });
        System.out.println("Player joined the game");
        Screen shown = client.gui.screen();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String raw = input.readLine(); raw != null; raw = input.readLine()) {
            String line = raw.strip();
            String argument = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).strip() : "";
            if (line.startsWith("/")) {
                player = server.getPlayerList().getPlayer(player.getUUID());
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                Host.tick();
            } else if (line.startsWith("tick")) {
                int count = argument.isEmpty() ? 1 : Integer.parseInt(argument);
                for (int tick = 0; tick < count; tick++) Host.tick();
            } else if (line.startsWith("key ")) {
                int key = key(argument);
                if (key == GLFW.GLFW_KEY_UNKNOWN) {
                    System.out.println("Unknown key: " + argument);
                } else {
                    client.keyPressed(key);
                    Host.tick();
                }
            } else if (line.startsWith("click ")) {
                String[] position = argument.split("\\s+");
                client.mouseClicked(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
                Host.tick();
            } else if (line.startsWith("type ")) {
                client.charTyped(raw.substring(raw.indexOf("type ") + 5));
                Host.tick();
            } else if (line.startsWith("shot ")) {
                ImageIO.write(client.extractFrame(), "png", Path.of(argument).toFile());
                System.out.println("[shot] " + Path.of(argument).toAbsolutePath().normalize());
            } else if (!line.isEmpty()) {
                System.out.println("Unknown input: " + line);
            }
            if (client.gui.screen() != shown) {
                shown = client.gui.screen();
                System.out.println(shown == null ? "[screen] closed" : "[screen] " + shown.getTitle().getString());
            }
        }
        server.getPlayerList().remove(server.getPlayerList().getPlayer(player.getUUID()));
        client.disconnect();
        server.stop();
        System.out.println("Player left the game; world saved");
    }

    /** The GLFW code of a letter, a digit or a named key. */
    private static int key(String name) {
        char first = name.isEmpty() ? ' ' : Character.toUpperCase(name.charAt(0));
        if (name.length() == 1 && first >= 'A' && first <= 'Z') return GLFW.GLFW_KEY_A + (first - 'A');
        if (name.length() == 1 && first >= '0' && first <= '9') return GLFW.GLFW_KEY_0 + (first - '0');
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "home" -> GLFW.GLFW_KEY_HOME;
            case "end" -> GLFW.GLFW_KEY_END;
            default -> GLFW.GLFW_KEY_UNKNOWN;
        };
    }
}
