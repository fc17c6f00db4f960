// Stand-in for Minecraft's MultiPackResourceManager: packs are folders holding data/<ns>/...
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Lists files by walking pack folders on disk in load order, so a later pack's file replaces an
 * earlier one with the same id; close does nothing here, unlike the game's, which closes each
 * pack.
 */
public final class MultiPackResourceManager implements CloseableResourceManager {
    private final Map<String, Path> packs;

    /** Pack ids to pack root folders, in load order. */
    public MultiPackResourceManager(Map<String, Path> packs) {
        this.packs = new LinkedHashMap<>(packs);
    }

    @Override
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> result = new TreeMap<>();
        packs.forEach((packId, root) -> {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) return;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.sorted().toList()) {
                    Path base = namespace.resolve(directory);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String path = directory + "/" + base.relativize(file).toString().replace('\\', '/');
                            Identifier id = Identifier.tryParse(namespace.getFileName() + ":" + path);
                            if (id != null && filter.test(id)) result.put(id, new Resource(packId, file));
                        }
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException("Could not list pack " + packId, exception);
            }
        });
        return result;
    }

    /** Folder packs hold nothing open. */
    @Override
    public void close() {
    }
}
