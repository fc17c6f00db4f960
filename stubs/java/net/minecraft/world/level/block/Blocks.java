// Stand-in for Minecraft's Blocks: the built-in blocks this mod and its content name.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;

public final class Blocks {
    /**
     * Most blocks here are plain Block objects with no properties or behaviour, so logs have no
     * axis and portals or piston heads do nothing; Minecraft gives each its own block class.
     */
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block GRASS_BLOCK = register("grass_block", new Block());
    public static final Block FARMLAND = register("farmland", new Block());
    public static final Block OAK_LOG = register("oak_log", new Block());
    public static final Block BIRCH_LOG = register("birch_log", new Block());
    public static final Block SPRUCE_LOG = register("spruce_log", new Block());
    public static final Block OAK_SAPLING = register("oak_sapling", new Block());
    public static final Block BIRCH_SAPLING = register("birch_sapling", new Block());
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new Block());
    public static final Block OBSIDIAN = register("obsidian", new Block());
    public static final Block NETHERRACK = register("netherrack", new Block());
    public static final Block END_STONE = register("end_stone", new Block());
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block());
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block());
    /**
     * Furnace and smoker share one block entity class in this stub; Minecraft gives each its own.
     */
    public static final Block FURNACE = register("furnace", new BaseEntityBlock(AbstractFurnaceBlockEntity::new));
    public static final Block SMOKER = register("smoker", new BaseEntityBlock(AbstractFurnaceBlockEntity::new));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block());
    public static final Block BEACON = register("beacon", new BaseEntityBlock(BeaconBlockEntity::new));
    /**
     * The shulker box, enchanting table and bed get no block entity in this stub, unlike
     * Minecraft, where each has one.
     */
    public static final Block SHULKER_BOX = register("shulker_box", new Block());
    public static final Block WHITE_BED = register("white_bed", new Block());
    public static final Block WHITE_WOOL = register("white_wool", new Block());
    public static final Block BLACK_WOOL = register("black_wool", new Block());
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block CARROTS = register("carrots", new CropBlock());
    public static final Block POTATOES = register("potatoes", new CropBlock());
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock());
    public static final Block MELON = register("melon", new Block());
    public static final Block PUMPKIN = register("pumpkin", new Block());
    public static final Block CHORUS_PLANT = register("chorus_plant", new Block());
    public static final Block CHORUS_FLOWER = register("chorus_flower", new Block());
    public static final Block NETHER_PORTAL = register("nether_portal", new Block());
    public static final Block END_PORTAL = register("end_portal", new Block());
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new EndPortalFrameBlock());
    public static final Block IRON_BLOCK = register("iron_block", new Block());
    public static final Block SOUL_SAND = register("soul_sand", new Block());
    public static final Block WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new WitherSkullBlock());
    public static final Block BEEHIVE = register("beehive", new BeehiveBlock());
    public static final Block COMPOSTER = register("composter", new ComposterBlock());
    public static final Block DISPENSER = register("dispenser", new DispenserBlock());
    public static final Block OBSERVER = register("observer", new ObserverBlock());
    public static final Block PISTON = register("piston", new PistonBaseBlock());
    public static final Block PISTON_HEAD = register("piston_head", new Block());
    /**
     * A plain Block here with no block entity, unlike Minecraft's gateway, which keeps its exit in
     * one.
     */
    public static final Block END_GATEWAY = register("end_gateway", new EndGatewayBlock());
    public static final Block BREWING_STAND = register("brewing_stand", new BaseEntityBlock(BrewingStandBlockEntity::new));
    /**
     * The campfire has no lit, facing or signal-fire properties in this stub, unlike Minecraft's.
     */
    public static final Block CAMPFIRE = register("campfire", new BaseEntityBlock(CampfireBlockEntity::new));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, name, block);
    }

    public static void bootstrap() {
    }
}
