// Stand-in for Minecraft's Stats: the statistic types and custom statistics this mod reads.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    public static final StatType<Block> BLOCK_MINED = new StatType<>("mined");
    public static final StatType<Item> ITEM_CRAFTED = new StatType<>("crafted");
    public static final StatType<Item> ITEM_USED = new StatType<>("used");
    public static final StatType<Item> ITEM_PICKED_UP = new StatType<>("picked_up");
    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>("killed");
    public static final StatType<Identifier> CUSTOM = new StatType<>("custom");
    /**
     * These ids are not registered in this stub; the game registers each custom statistic, with a
     * formatter, in its own registry.
     */
    public static final Identifier FISH_CAUGHT = Identifier.withDefaultNamespace("fish_caught");
    public static final Identifier TRADED_WITH_VILLAGER = Identifier.withDefaultNamespace("traded_with_villager");
    public static final Identifier SLEEP_IN_BED = Identifier.withDefaultNamespace("sleep_in_bed");
    public static final Identifier ENCHANT_ITEM = Identifier.withDefaultNamespace("enchant_item");
    public static final Identifier INTERACT_WITH_ANVIL = Identifier.withDefaultNamespace("interact_with_anvil");
    public static final Identifier INTERACT_WITH_SMITHING_TABLE = Identifier.withDefaultNamespace("interact_with_smithing_table");
    public static final Identifier BOAT_ONE_CM = Identifier.withDefaultNamespace("boat_one_cm");
    public static final Identifier MINECART_ONE_CM = Identifier.withDefaultNamespace("minecart_one_cm");
    public static final Identifier STRIDER_ONE_CM = Identifier.withDefaultNamespace("strider_one_cm");
    public static final Identifier AVIATE_ONE_CM = Identifier.withDefaultNamespace("aviate_one_cm");

    private Stats() {
    }
}
