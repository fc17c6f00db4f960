// Stand-in for Minecraft's Items: the built-in items this mod and its content name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item BIRCH_LOG = registerBlock(Blocks.BIRCH_LOG);
    public static final Item SPRUCE_LOG = registerBlock(Blocks.SPRUCE_LOG);
    public static final Item OAK_SAPLING = registerBlock(Blocks.OAK_SAPLING);
    public static final Item BIRCH_SAPLING = registerBlock(Blocks.BIRCH_SAPLING);
    public static final Item SPRUCE_SAPLING = registerBlock(Blocks.SPRUCE_SAPLING);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item END_STONE = registerBlock(Blocks.END_STONE);
    public static final Item ANCIENT_DEBRIS = registerBlock(Blocks.ANCIENT_DEBRIS);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item ENCHANTING_TABLE = registerBlock(Blocks.ENCHANTING_TABLE);
    public static final Item BEACON = registerBlock(Blocks.BEACON);
    public static final Item BREWING_STAND = registerBlock(Blocks.BREWING_STAND);
    public static final Item DISPENSER = registerBlock(Blocks.DISPENSER);
    /**
     * Minecraft's shulker box stacks to 1; through registerBlock it stacks to 64 here.
     */
    public static final Item SHULKER_BOX = registerBlock(Blocks.SHULKER_BOX);
    /**
     * Beds stack to 1 in Minecraft but to 64 here.
     */
    public static final Item WHITE_BED = registerBlock(Blocks.WHITE_BED);
    public static final Item WHITE_WOOL = registerBlock(Blocks.WHITE_WOOL);
    public static final Item BLACK_WOOL = registerBlock(Blocks.BLACK_WOOL);
    public static final Item MELON = registerBlock(Blocks.MELON);
    public static final Item PUMPKIN = registerBlock(Blocks.PUMPKIN);
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item WHEAT = register("wheat", 64);
    public static final Item RAW_COPPER = register("raw_copper", 64);
    public static final Item RAW_IRON = register("raw_iron", 64);
    public static final Item RAW_GOLD = register("raw_gold", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item NETHERITE_INGOT = register("netherite_ingot", 64);
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", 64);
    public static final Item LEATHER = register("leather", 64);
    public static final Item GLASS_BOTTLE = register("glass_bottle", 64);
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", 64);
    public static final Item REDSTONE = register("redstone", 64);
    public static final Item GUNPOWDER = register("gunpowder", 64);
    public static final Item PAPER = register("paper", 64);
    public static final Item BOOK = register("book", 64);
    public static final Item FILLED_MAP = register("filled_map", 64);
    public static final Item CHORUS_FRUIT = register("chorus_fruit", 64);
    public static final Item END_CRYSTAL = register("end_crystal", new EndCrystalItem(new Item.Properties()));
    public static final Item ENDER_EYE = register("ender_eye", new EnderEyeItem(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new FireworkRocketItem(new Item.Properties()));
    /**
     * Foods are plain items here whose use passes, so unlike Minecraft they cannot be eaten.
     */
    public static final Item COD = register("cod", 64);
    public static final Item COOKED_COD = register("cooked_cod", 64);
    public static final Item SALMON = register("salmon", 64);
    public static final Item COOKED_SALMON = register("cooked_salmon", 64);
    public static final Item BEEF = register("beef", 64);
    public static final Item COOKED_BEEF = register("cooked_beef", 64);
    public static final Item PORKCHOP = register("porkchop", 64);
    public static final Item COOKED_PORKCHOP = register("cooked_porkchop", 64);
    public static final Item CHICKEN = register("chicken", 64);
    public static final Item COOKED_CHICKEN = register("cooked_chicken", 64);
    public static final Item BREAD = register("bread", 64);
    public static final Item BUCKET = register("bucket", new BucketItem(false, new Item.Properties().stacksTo(16)));
    /**
     * Tools, weapons and armor here are plain items that stack to 1 with no durability, attack or
     * armor values, unlike Minecraft's own item classes.
     */
    public static final Item WOODEN_SWORD = register("wooden_sword", 1);
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", 1);
    public static final Item STONE_SWORD = register("stone_sword", 1);
    public static final Item STONE_PICKAXE = register("stone_pickaxe", 1);
    public static final Item COPPER_SWORD = register("copper_sword", 1);
    public static final Item GOLDEN_SWORD = register("golden_sword", 1);
    public static final Item IRON_SWORD = register("iron_sword", 1);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", 1);
    public static final Item IRON_AXE = register("iron_axe", 1);
    public static final Item IRON_SHOVEL = register("iron_shovel", 1);
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem(new Item.Properties().stacksTo(1)));
    public static final Item IRON_HELMET = register("iron_helmet", 1);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", 1);
    public static final Item IRON_LEGGINGS = register("iron_leggings", 1);
    public static final Item IRON_BOOTS = register("iron_boots", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", 1);
    public static final Item DIAMOND_AXE = register("diamond_axe", 1);
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", 1);
    public static final Item DIAMOND_HOE = register("diamond_hoe", new HoeItem(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", 1);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", 1);
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", 1);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", 1);
    public static final Item NETHERITE_SWORD = register("netherite_sword", 1);
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", 1);
    public static final Item NETHERITE_AXE = register("netherite_axe", 1);
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", 1);
    public static final Item NETHERITE_HOE = register("netherite_hoe", new HoeItem(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_HELMET = register("netherite_helmet", 1);
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", 1);
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", 1);
    public static final Item NETHERITE_BOOTS = register("netherite_boots", 1);
    public static final Item ELYTRA = register("elytra", 1);
    public static final Item SHIELD = register("shield", 1);
    public static final Item SHEARS = register("shears", 1);
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().stacksTo(1)));
    /**
     * Potions are plain items here that cannot be drunk, unlike Minecraft.
     */
    public static final Item POTION = register("potion", 1);
    public static final Item SPLASH_POTION = register("splash_potion", 1);
    public static final Item LINGERING_POTION = register("lingering_potion", 1);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", 1);
    public static final Item GOAT_HORN = register("goat_horn", 1);
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(true, new Item.Properties().stacksTo(1)));
    /**
     * Minecraft's milk is drunk and clears effects; here it empties at once like water.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", new BucketItem(true, new Item.Properties().stacksTo(1)));

    public static final Item LAPIS_LAZULI = register("lapis_lazuli", 64);
    public static final Item BONE_MEAL = register("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item FIRE_CHARGE = register("fire_charge", new FireChargeItem(new Item.Properties()));
    public static final Item HONEYCOMB = register("honeycomb", 64);
    public static final Item HONEY_BOTTLE = register("honey_bottle", 16);
    public static final Item WITHER_SKELETON_SKULL = registerBlock(Blocks.WITHER_SKELETON_SKULL);
    public static final Item OBSERVER = registerBlock(Blocks.OBSERVER);
    public static final Item PISTON = registerBlock(Blocks.PISTON);

    private Items() {
    }

    private static Item register(String name, int maxStackSize) {
        return register(name, new Item(new Item.Properties().stacksTo(maxStackSize)));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }

    private static Item registerBlock(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block),
                new BlockItem(block, new Item.Properties()));
    }

    public static void bootstrap() {
    }
}
