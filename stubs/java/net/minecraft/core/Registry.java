// Stand-in for Minecraft's Registry: only what this mod calls, with plain working bodies.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * Ids to values and back. Tags of a registry are read, on first use, from every
 * data/<ns>/tags/<registry path>/<path>.json on the class path; "#ns:other" entries nest.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<Identifier, Set<Identifier>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        // Registration never freezes here, so it works at any time, while Minecraft's registries
        // throw once they are frozen after bootstrap.
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, String path, T value) {
        return register(registry, Identifier.withDefaultNamespace(path), value);
    }

    /** Null for a value nobody registered. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return new Holder.Reference<>(this, value);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Identifier id = byValue.get(value);
        return id != null && tagMembers(tag.location(), new HashSet<>()).contains(id);
    }

    private Set<Identifier> tagMembers(Identifier tag, Set<Identifier> visiting) {
        Set<Identifier> cached = tags.get(tag);
        if (cached != null) return cached;
        Set<Identifier> members = new HashSet<>();
        if (!visiting.add(tag)) return members;
        String name = "data/" + tag.getNamespace() + "/tags/" + key.identifier().getPath() + "/" + tag.getPath() + ".json";
        try {
            Enumeration<URL> files = Registry.class.getClassLoader().getResources(name);
            while (files.hasMoreElements()) {
                try (var reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    // The replace flag is ignored and the entries of all files merge, while in
                    // Minecraft a file with replace true drops the entries from packs below it.
                    for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        // Entries marked required false count like any other here, while Minecraft
                        // drops a tag that has a missing required entry.
                        String text = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                        if (text.startsWith("#")) members.addAll(tagMembers(Identifier.parse(text.substring(1)), visiting));
                        else members.add(Identifier.parse(text));
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Could not read tag " + name, exception);
        }
        tags.put(tag, members);
        return members;
    }
}
