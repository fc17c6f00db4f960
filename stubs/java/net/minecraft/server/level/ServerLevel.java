// Stand-in for Minecraft's ServerLevel: a dimension of the running server.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ResourceKey<Biome> defaultBiome) {
        super(dimension, defaultBiome);
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public void addFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
    }

    /** Advances this dimension's clock by one tick. */
    public void tick() {
        gameTime++;
    }

    /** An entity or online player with that id, in any dimension of the server. */
    public Entity getEntityInAnyDimension(UUID id) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getEntities()) if (entity.getUUID().equals(id)) return entity;
        }
        return server.getPlayerList().getPlayer(id);
    }
}
