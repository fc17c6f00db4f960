// Stand-in for Minecraft's ClientLevel: the client's copy of the dimension the player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, Level.biome("plains"));
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }
}
