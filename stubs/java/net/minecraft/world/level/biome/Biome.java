// Stand-in for Minecraft's Biome: only a marker type for biome keys and holders.
package net.minecraft.world.level.biome;

public final class Biome {
}
