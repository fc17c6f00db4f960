// Stand-in for Minecraft's Minecraft: the client, with its player, GUI, font, task queue and sounds; the host drives its input, ticks and frames.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    /** Image pixels per GUI unit in a frame: a 1920 x 1080 window at GUI scale 2. */
    public static final int GUI_SCALE = 2;
    /** What the world behind the GUI looks like in a frame. */
    public static final int WORLD_COLOR = 0xFF6B8CB5;
    private static Minecraft instance;

    public LocalPlayer player;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int guiWidth = 960;
    private int guiHeight = 540;
    private double mouseX = -1;
    private double mouseY = -1;
    private MinecraftServer server;

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Queues a task for the client thread; it runs at the next frame. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** Joins the integrated server as the player with this id: the client gets its own copy of that player. */
    public void connect(MinecraftServer server, UUID playerId) {
        this.server = server;
        this.player = new LocalPlayer(new ClientLevel(Level.OVERWORLD), playerId);
    }

    public void disconnect() {
        gui.setScreen(null);
        server = null;
        player = null;
    }

    /** The server's side of this client's player, while connected. */
    public ServerPlayer serverPlayer() {
        return server == null || player == null ? null : server.getPlayerList().getPlayer(player.getUUID());
    }

    /** A packet from the server: payloads go to their receivers, chat to the chat layer. */
    public void handle(Packet packet) {
        switch (packet) {
            case ClientboundCustomPayloadPacket payload -> ClientPlayNetworking.receive(this, payload);
            case ClientboundSystemChatPacket chat when !chat.overlay() -> gui.addMessage(chat.content());
            default -> { }
        }
    }

    /** A frame's share of the work: every queued task, including those queued meanwhile. */
    public void runAllTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }

    /**
     * A frame: queued tasks, then the HUD and the open screen drawn (screens lay out their parts
     * as they draw). There is no window to show it, so only a shot's frame is painted.
     */
    public void runFrame() {
        runAllTasks();
        extract(new GuiGraphicsExtractor(null, guiWidth, guiHeight));
    }

    /** One client tick: queued tasks, the HUD and the open screen, then the end-of-tick listeners. */
    public void tick() {
        runAllTasks();
        gui.tick();
        if (gui.screen() != null) gui.screen().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** A key press (GLFW code): the open screen takes it, else the key mappings bound to it. */
    public void keyPressed(int key) {
        if (gui.screen() != null) gui.screen().keyPressed(new KeyEvent(key, 0, 0));
        else KeyMapping.click(key);
    }

    /** A left click at a GUI position: pressed and released on the open screen. */
    public void mouseClicked(double x, double y) {
        mouseX = x;
        mouseY = y;
        Screen screen = gui.screen();
        if (screen == null) return;
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonEvent.MouseButtonInfo(0, 0));
        screen.mouseClicked(event, false);
        if (gui.screen() == screen) screen.mouseReleased(event);
    }

    /** Typed text, one character at a time, to the open screen. */
    public void charTyped(String text) {
        text.codePoints().forEach(codepoint -> {
            if (gui.screen() != null) gui.screen().charTyped(new CharacterEvent(codepoint, 0));
        });
    }

    /** The window changes size; the open screen is laid out again. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (gui.screen() != null) gui.screen().resize(width, height);
    }

    /** Draws one frame: the world's place, the HUD, the open screen, then its tooltip. */
    public BufferedImage extractFrame() {
        BufferedImage image = new BufferedImage(guiWidth * GUI_SCALE, guiHeight * GUI_SCALE, BufferedImage.TYPE_INT_RGB);
        extract(new GuiGraphicsExtractor(image, guiWidth, guiHeight));
        return image;
    }

    private void extract(GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, guiWidth, guiHeight, WORLD_COLOR);
        gui.extractRenderState(graphics, DeltaTracker.ONE);
        if (gui.screen() != null) gui.screen().extractRenderState(graphics, (int) mouseX, (int) mouseY, 1.0F);
        graphics.extractDeferredElements();
    }
}
