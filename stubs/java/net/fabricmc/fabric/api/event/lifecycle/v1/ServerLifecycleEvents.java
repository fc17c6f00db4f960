// Stand-in for Fabric API's ServerLifecycleEvents: data pack reload and sync.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.CloseableResourceManager;

public final class ServerLifecycleEvents {
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = Event.create(EndDataPackReload.class, listeners -> (server, resources, success) -> {
        for (EndDataPackReload listener : listeners) listener.endDataPackReload(server, resources, success);
    });
    public static final Event<SyncDataPackContents> SYNC_DATA_PACK_CONTENTS = Event.create(SyncDataPackContents.class, listeners -> (player, joined) -> {
        for (SyncDataPackContents listener : listeners) listener.onSyncDataPackContents(player, joined);
    });

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, CloseableResourceManager resourceManager, boolean success);
    }

    @FunctionalInterface
    public interface SyncDataPackContents {
        void onSyncDataPackContents(ServerPlayer player, boolean joined);
    }
}
