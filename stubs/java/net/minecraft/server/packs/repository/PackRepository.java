// Stand-in for Minecraft's PackRepository: the packs a world may use and the ones selected.
package net.minecraft.server.packs.repository;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class PackRepository {
    private final Supplier<Map<String, Path>> source;
    private Map<String, Path> available = Map.of();
    private final Set<String> selected = new LinkedHashSet<>();

    /** The source lists the packs found now, pack id to root folder. */
    public PackRepository(Supplier<Map<String, Path>> source) {
        this.source = source;
    }

    /** Looks for packs again; packs not seen before are selected. */
    public void reload() {
        Map<String, Path> found = new LinkedHashMap<>(source.get());
        found.keySet().stream().filter(id -> !available.containsKey(id)).forEach(selected::add);
        selected.retainAll(found.keySet());
        available = found;
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        ids.stream().filter(available::containsKey).forEach(selected::add);
    }

    /** The selected packs' roots, in load order. */
    public Map<String, Path> selectedPacks() {
        Map<String, Path> result = new LinkedHashMap<>();
        selected.forEach(id -> result.put(id, available.get(id)));
        return result;
    }
}
