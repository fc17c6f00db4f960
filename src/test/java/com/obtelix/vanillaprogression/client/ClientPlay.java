package com.obtelix.vanillaprogression.client;

import com.obtelix.vanillaprogression.TestHost;
import com.obtelix.vanillaprogression.client.config.ClientConfigManager;
import com.obtelix.vanillaprogression.network.ProgressionNetworking;
import com.obtelix.vanillaprogression.progression.ProgressionManager;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import standin.Host;

/** What the client tests do as a player would: play on the local client, press keys, click, type, look at frames. */
final class ClientPlay {
    static final Minecraft CLIENT = Minecraft.getInstance();
    static final Path CONFIG = Path.of("config", "vanillaprogression-client.json");

    private ClientPlay() {
    }

    /**
     * The player of the local client, joined once; each test starts from the default client config,
     * no screen, no pin, and A New Beginning complete, so the Wooden Age lists five quests.
     */
    static ServerPlayer local() {
        TestHost.server();
        if (CLIENT.serverPlayer() == null) {
            CLIENT.disconnect();
            Host.joinLocal("Local", packet -> { });
            command("/progression quest complete Local a_new_beginning");
        }
        writeConfig("{}");
        CLIENT.gui.setScreen(null);
        ServerPlayer player = CLIENT.serverPlayer();
        ProgressionManager.setPins(player, List.of());
        ProgressionNetworking.sync(player, false);
        Host.tick();
        return player;
    }

    /** The client config file holds this text, and the client reads it. */
    static void writeConfig(String json) {
        try {
            Files.writeString(CONFIG, json);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        ClientConfigManager.load();
    }

    static String configFile() {
        try {
            return Files.readString(CONFIG);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static void command(String line) {
        TestHost.server().getCommands().performPrefixedCommand(CLIENT.serverPlayer().createCommandSourceStack(), line);
        Host.tick();
    }

    static void key(int key) {
        CLIENT.keyPressed(key);
        Host.tick();
    }

    static void click(double x, double y) {
        CLIENT.mouseClicked(x, y);
        Host.tick();
    }

    static void type(String text) {
        CLIENT.charTyped(text);
        Host.tick();
    }

    /** The open screen's widget with this translated label. */
    static AbstractWidget widget(String key) {
        String label = Component.translatable(key).getString();
        return CLIENT.gui.screen().children().stream()
                .filter(widget -> widget.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    static void click(AbstractWidget widget) {
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    /** The colour (RGB) at a GUI position of a frame. */
    static int rgb(BufferedImage frame, int x, int y) {
        return frame.getRGB(x * Minecraft.GUI_SCALE, y * Minecraft.GUI_SCALE) & 0xFFFFFF;
    }

    /** The colour (RGB) of one of the mod's sprites, which are plain colours. */
    static int spriteRgb(String name) {
        try (InputStream in = ClientPlay.class.getResourceAsStream("/assets/vanillaprogression/textures/gui/sprites/paper/" + name + ".png")) {
            return ImageIO.read(in).getRGB(8, 8) & 0xFFFFFF;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
