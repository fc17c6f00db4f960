// Stand-in for Minecraft's PlayerList: who is online, operators, joining, respawning and player files.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

public class PlayerList {
    private final MinecraftServer server;
    private final Path playerData;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> operators = new HashMap<>();

    public PlayerList(MinecraftServer server, Path playerData) {
        this.server = server;
        this.playerData = playerData;
    }

    public List<ServerPlayer> getPlayers() {
        // Returns a snapshot copy here, where the game's getPlayers returns its live list.
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Makes the player an operator at that permission level (4 is the owner). */
    public void op(UUID id, int level) {
        // Held in memory only here, where the game's operator list is kept in ops.json.
        operators.put(id, level);
    }

    public PermissionSet getPermissions(UUID id) {
        return new PermissionSet(operators.getOrDefault(id, 0));
    }

    /** The player joins: saved data is read back, data pack contents are sent, then JOIN fires. */
    public void placeNewPlayer(ServerPlayer player) {
        if (player.connection == null) player.connection = new ServerGamePacketListenerImpl(player);
        load(player);
        players.add(player);
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.invoker().onSyncDataPackContents(player, true);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    /** The player leaves: LEAVE fires, then the player is saved. */
    public void remove(ServerPlayer player) {
        ServerPlayerEvents.LEAVE.invoker().onLeave(player);
        save(player);
        players.remove(player);
    }

    /**
     * A new entity replaces the player. After a death only copyOnDeath attachments come along;
     * when alive (leaving the End) everything does, the inventory included.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        // After a death the player always goes to the overworld here; the game uses the player's
        // respawn point, such as a bed, when one is set.
        ServerPlayer fresh = new ServerPlayer(server, alive ? old.level() : server.overworld(),
                old.getScoreboardName(), old.getUUID());
        old.attachments().forEach((type, value) -> {
            if (alive || type.copyOnDeath()) fresh.attachments().put(type, value);
        });
        // The inventory comes along only when alive here; the game also keeps it after a death
        // when the keepInventory rule is on.
        if (alive) {
            for (int slot = 0; slot < old.getInventory().getContainerSize(); slot++) {
                fresh.getInventory().setItem(slot, old.getInventory().getItem(slot));
            }
        }
        fresh.connection = old.connection;
        fresh.connection.player = fresh;
        players.set(players.indexOf(old), fresh);
        old.discard();
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
        return fresh;
    }

    public void saveAll() {
        players.forEach(this::save);
    }

    /** Writes the player's inventory and persistent attachments, each through its codec, to playerdata/<uuid>.json. */
    private void save(ServerPlayer player) {
        JsonObject attachments = new JsonObject();
        player.attachments().forEach((type, value) -> {
            if (type.persistenceCodec() != null) attachments.add(type.identifier().toString(), encode(type, value));
        });
        JsonObject file = new JsonObject();
        file.addProperty("name", player.getScoreboardName());
        file.add("inventory", saveInventory(player));
        file.add("attachments", attachments);
        try {
            Files.createDirectories(playerData);
            // The game writes an NBT file named <uuid>.dat holding the whole player; this writes
            // JSON with only the name, the inventory and the persistent attachments.
            Files.writeString(playerData.resolve(player.getUUID() + ".json"), new GsonBuilder().setPrettyPrinting().create().toJson(file));
        } catch (IOException exception) {
            System.err.println("Failed to save player data for " + player.getScoreboardName() + ": " + exception.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private static <A> JsonElement encode(AttachmentType<A> type, Object value) {
        return type.persistenceCodec().encodeStart(JsonOps.INSTANCE, (A) value).getOrThrow();
    }

    /** Reads the attachments back; one that fails to decode is dropped and logged. */
    private void load(ServerPlayer player) {
        Path file = playerData.resolve(player.getUUID() + ".json");
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject saved = JsonParser.parseReader(reader).getAsJsonObject();
            if (saved.has("inventory")) loadInventory(player, saved.getAsJsonArray("inventory"));
            JsonObject attachments = saved.getAsJsonObject("attachments");
            attachments.entrySet().forEach(entry -> {
                AttachmentType<?> type = AttachmentRegistry.get(Identifier.parse(entry.getKey()));
                if (type == null || type.persistenceCodec() == null) return;
                decode(type, entry.getValue()).ifPresentOrElse(value -> player.attachments().put(type, value),
                        () -> System.err.println("Failed to read attachment " + entry.getKey() + " of " + player.getScoreboardName()));
            });
        } catch (IOException | RuntimeException exception) {
            System.err.println("Failed to load player data for " + player.getScoreboardName() + ": " + exception.getMessage());
        }
    }

    /** Each non-empty slot: its index, item id, count, and the enchantments and potion it carries. */
    private static JsonArray saveInventory(ServerPlayer player) {
        JsonArray slots = new JsonArray();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.isEmpty()) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("slot", slot);
            entry.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            entry.addProperty("count", stack.getCount());
            // Only enchantments and the potion are kept per stack, where the game saves every data
            // component of a stack.
            Map<String, Integer> enchantments = stack.get(DataComponents.ENCHANTMENTS);
            if (enchantments != null) entry.add("enchantments", new Gson().toJsonTree(enchantments));
            PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
            if (potion != null) potion.potion().ifPresent(holder -> entry.addProperty("potion",
                    BuiltInRegistries.POTION.getKey(holder.value()).toString()));
            slots.add(entry);
        }
        return slots;
    }

    /** Puts the saved stacks back; an item or potion nobody registered any more is dropped and logged. */
    private static void loadInventory(ServerPlayer player, JsonArray slots) {
        for (JsonElement element : slots) {
            JsonObject entry = element.getAsJsonObject();
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("id").getAsString()));
            if (item == null) {
                System.err.println("Dropped unknown item " + entry.get("id") + " of " + player.getScoreboardName());
                continue;
            }
            ItemStack stack = new ItemStack(item, entry.get("count").getAsInt());
            if (entry.has("enchantments")) {
                Map<String, Integer> enchantments = new LinkedHashMap<>();
                entry.getAsJsonObject("enchantments").entrySet().forEach(e -> enchantments.put(e.getKey(), e.getValue().getAsInt()));
                stack.set(DataComponents.ENCHANTMENTS, enchantments);
            }
            if (entry.has("potion")) {
                Potion potion = BuiltInRegistries.POTION.getValue(Identifier.parse(entry.get("potion").getAsString()));
                if (potion != null) stack.set(DataComponents.POTION_CONTENTS, new PotionContents(BuiltInRegistries.POTION.wrapAsHolder(potion)));
            }
            player.getInventory().setItem(entry.get("slot").getAsInt(), stack);
        }
    }

    private static <A> java.util.Optional<Object> decode(AttachmentType<A> type, JsonElement json) {
        Codec<A> codec = type.persistenceCodec();
        return codec.parse(JsonOps.INSTANCE, json).result().map(value -> value);
    }
}
