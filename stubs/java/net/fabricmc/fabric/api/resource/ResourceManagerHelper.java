// Stand-in for Fabric API's ResourceManagerHelper: reload listeners per pack type.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.PackType;

public final class ResourceManagerHelper {
    private static final Map<PackType, ResourceManagerHelper> HELPERS = new EnumMap<>(PackType.class);
    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    public static ResourceManagerHelper get(PackType type) {
        return HELPERS.computeIfAbsent(type, key -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        if (listeners.stream().anyMatch(other -> other.getFabricId().equals(listener.getFabricId()))) {
            throw new IllegalStateException("Duplicate reload listener " + listener.getFabricId());
        }
        listeners.add(listener);
    }

    /** The listeners in registration order, for the host's reload. */
    public List<SimpleSynchronousResourceReloadListener> listeners() {
        // Listeners run in registration order here, whereas Fabric API sorts them by the
        // dependencies each listener declares.
        return List.copyOf(listeners);
    }
}
