// Stand-in for Minecraft's Level: only what this mod calls, with plain working bodies.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** A dimension: its blocks, block entities, entities, biomes and clock. Every chunk is loaded. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Biome> defaultBiome;
    private final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, ResourceKey<Biome> defaultBiome) {
        this.dimension = dimension;
        this.defaultBiome = defaultBiome;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract boolean isClientSide();

    public abstract MinecraftServer getServer();

    public long getGameTime() {
        return gameTime;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Places the state; a block entity of another block at that place goes, and the new block's own comes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here: unlike Minecraft, no neighbour updates or client syncing
        // follow a change.
        BlockState previous = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (previous.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof BaseEntityBlock block) setBlockEntity(block.newBlockEntity(pos, state));
        }
        return !previous.equals(state);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public boolean addFreshEntity(Entity entity) {
        // Always accepts the entity, unlike Minecraft's server level, which refuses one whose UUID
        // is already present.
        entities.add(entity);
        return true;
    }

    /** Entities in this level, players excluded. */
    public List<Entity> getEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    /** Living entities of that class whose position is in the box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Tests only the entity's position and never finds players; Minecraft's version matches
        // any entity whose bounding box meets the box, players included.
        return getEntities().stream().filter(type::isInstance).map(type::cast).filter(entity -> box.contains(entity.position())).toList();
    }

    public RandomSource getRandom() {
        return random;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Biomes here are kept per 16 by 16 column over all heights; Minecraft keeps one per 4 by
        // 4 by 4 cell.
        ResourceKey<Biome> key = biomes.getOrDefault(chunk(pos), defaultBiome);
        return new Holder.Direct<>(key, new Biome());
    }

    /** Sets the biome of the 16 by 16 column that holds the position. */
    public void setBiome(BlockPos pos, ResourceKey<Biome> biome) {
        biomes.put(chunk(pos), biome);
    }

    private static long chunk(BlockPos pos) {
        return ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
    }

    public static ResourceKey<Biome> biome(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(path));
    }
}
