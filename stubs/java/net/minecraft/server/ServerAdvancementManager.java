// Stand-in for Minecraft's ServerAdvancementManager: advancements read from data/<ns>/advancement/**.json.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Failures are printed to standard error here rather than logged as the game does.
 */
public final class ServerAdvancementManager {
    private Map<Identifier, AdvancementHolder> advancements = Map.of();

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    /** Reads every advancement file; a malformed one is skipped. */
    public void reload(ResourceManager manager) {
        Map<Identifier, AdvancementHolder> loaded = new LinkedHashMap<>();
        manager.listResources("advancement", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath().substring("advancement/".length(), file.getPath().length() - ".json".length());
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(), path);
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, String> criteria = new LinkedHashMap<>();
                // Only each criterion's trigger id is kept in this stub; the game decodes the
                // whole criterion with its conditions.
                if (json.has("criteria")) json.getAsJsonObject("criteria").entrySet().forEach(entry ->
                        criteria.put(entry.getKey(), entry.getValue().getAsJsonObject().get("trigger").getAsString()));
                Optional<Identifier> parent = json.has("parent") ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
                // Display keeps only the title as raw JSON text, unlike the game's full display
                // info.
                Optional<String> display = json.has("display") ? Optional.of(json.getAsJsonObject("display").get("title").toString()) : Optional.empty();
                loaded.put(id, new AdvancementHolder(id, new Advancement(parent, display, criteria)));
            } catch (Exception exception) {
                System.err.println("Couldn't load advancement " + id + ": " + exception.getMessage());
            }
        });
        advancements = loaded;
    }
}
