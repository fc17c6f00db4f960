// Stand-in for Minecraft's MinecraftServer: the integrated server of one world, ticked by the host.
package net.minecraft.server;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Path worldDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final PackRepository packRepository;
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private Commands commands;
    /** The packs found by the last look, so a reload can tell which ones are new. */
    private Map<String, Path> foundPacks = Map.of();

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, Level.biome("plains")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, Level.biome("nether_wastes")));
        levels.put(Level.END, new ServerLevel(this, Level.END, Level.biome("the_end")));
        this.playerList = new PlayerList(this, worldDirectory.resolve("playerdata"));
        this.packRepository = new PackRepository(this::findPacks);
    }

    /** Finds the packs, loads the selected data and builds the commands. */
    public void start() {
        packRepository.reload();
        reloadResources(packRepository.getSelectedIds()).join();
    }

    /**
     * Packs are the class path folders that hold data/ (the game's and the mods' own data), then
     * each folder under the world's datapacks/.
     */
    private Map<String, Path> findPacks() {
        Map<String, Path> packs = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                if (url.getProtocol().equals("file")) {
                    Path root = Path.of(url.toURI()).getParent();
                    packs.put("builtin/" + root.getFileName(), root);
                }
            }
            Path datapacks = worldDirectory.resolve("datapacks");
            if (Files.isDirectory(datapacks)) {
                try (Stream<Path> found = Files.list(datapacks)) {
                    found.filter(Files::isDirectory).sorted().forEach(pack -> packs.put("file/" + pack.getFileName(), pack));
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Could not list packs", exception);
        }
        foundPacks = packs;
        return packs;
    }

    /**
     * Reloads data from the given packs, plus packs put in the world's datapacks/ since the last
     * look (they start enabled), then tells every player.
     */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        Set<String> known = Set.copyOf(foundPacks.keySet());
        packRepository.reload();
        Set<String> selection = new LinkedHashSet<>(selectedIds);
        // Newly found packs are added to the selection inside reloadResources here; in the game
        // the reload command adds them before calling it.
        foundPacks.keySet().stream().filter(id -> !known.contains(id)).forEach(selection::add);
        packRepository.setSelected(selection);
        boolean success = true;
        try (MultiPackResourceManager manager = new MultiPackResourceManager(packRepository.selectedPacks())) {
            try {
                advancements.reload(manager);
                for (SimpleSynchronousResourceReloadListener listener : ResourceManagerHelper.get(PackType.SERVER_DATA).listeners()) {
                    listener.onResourceManagerReload(manager);
                }
                commands = new Commands(Commands.CommandSelection.INTEGRATED);
            } catch (RuntimeException exception) {
                success = false;
                System.err.println("Failed to reload data packs: " + exception);
            }
            ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, manager, success);
        }
        if (success) {
            for (ServerPlayer player : playerList.getPlayers()) {
                ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.invoker().onSyncDataPackContents(player, false);
            }
        }
        // The future is already complete when returned, where the game's reload runs on background
        // threads and completes later on the server thread.
        return success ? CompletableFuture.completedFuture(null) : CompletableFuture.failedFuture(new IllegalStateException("Reload failed"));
    }

    /** One tick: queued tasks, the dimensions' clocks, then the end-of-tick listeners. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        levels.values().forEach(ServerLevel::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Queues a task for the start of the next tick. */
    public void execute(Runnable task) {
        // Always queues here; the game's server runs a task at once when called on its own thread
        // outside another task, and queues it otherwise.
        tasks.add(task);
    }

    /** Saves every player, as when the world is closed. */
    public void stop() {
        // Saves only the players, where the game's server also saves and closes every level.
        playerList.saveAll();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    public Commands getCommands() {
        // Null until start() or a successful reload has built the commands, unlike the game's
        // server.
        return commands;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }
}
