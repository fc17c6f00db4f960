// Stand-in for Minecraft's ResourceManager: the files of the enabled packs.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /**
     * Every file under data/<ns>/<directory>/, keyed by namespace and path from the directory on,
     * for example vanillaprogression:progression/quests/first.json. A later pack wins a clash.
     */
    Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter);
}
