/*
 * Captures the four stacks involved in one smithing-table use and decides whether they form a
 * diamond-to-netherite upgrade. capture reads the menu's first three slots along with the crafted
 * output, and the compact constructor copies each stack. validNetheriteUpgrade then checks the
 * copies against the template and ingot items, two item tags and a fixed table that pairs each
 * diamond item with its netherite counterpart.
 */
package com.obtelix.vanillaprogression.tracking;

import com.obtelix.vanillaprogression.VanillaProgression;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record SmithingUpgradeRecord(ItemStack template, ItemStack base, ItemStack addition, ItemStack output) {
    private static final TagKey<Item> DIAMOND_EQUIPMENT = TagKey.create(Registries.ITEM, VanillaProgression.id("diamond_equipment"));
    private static final TagKey<Item> NETHERITE_EQUIPMENT = TagKey.create(Registries.ITEM, VanillaProgression.id("netherite_equipment"));
    /**
     * Nine diamond tools and armour pieces, each mapped to the one netherite item it must become.
     */
    private static final Map<Item, Item> VALID_UPGRADES = Map.of(
        Items.DIAMOND_PICKAXE, Items.NETHERITE_PICKAXE,
        Items.DIAMOND_AXE, Items.NETHERITE_AXE,
        Items.DIAMOND_SHOVEL, Items.NETHERITE_SHOVEL,
        Items.DIAMOND_HOE, Items.NETHERITE_HOE,
        Items.DIAMOND_SWORD, Items.NETHERITE_SWORD,
        Items.DIAMOND_HELMET, Items.NETHERITE_HELMET,
        Items.DIAMOND_CHESTPLATE, Items.NETHERITE_CHESTPLATE,
        Items.DIAMOND_LEGGINGS, Items.NETHERITE_LEGGINGS,
        Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS);

    /**
     * Each stack is copied, so later changes to the menu's slots cannot alter a captured record.
     */
    public SmithingUpgradeRecord {
        template = template.copy();
        base = base.copy();
        addition = addition.copy();
        output = output.copy();
    }

    /**
     * Slots 0, 1 and 2 are taken, in that order, as template, base and addition.
     */
    public static SmithingUpgradeRecord capture(SmithingMenu menu, ItemStack output) {
        return new SmithingUpgradeRecord(
            menu.getSlot(0).getItem(),
            menu.getSlot(1).getItem(),
            menu.getSlot(2).getItem(),
            output);
    }

    /**
     * Every condition must hold. For a diamond sword base the expected output is the netherite
     * sword, so an output of a netherite axe fails even if it is in the netherite tag.
     */
    public boolean validNetheriteUpgrade() {
        Item expected = VALID_UPGRADES.get(base.getItem());
        return expected != null
            && template.is(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE)
            && base.is(DIAMOND_EQUIPMENT)
            && addition.is(Items.NETHERITE_INGOT)
            && output.is(NETHERITE_EQUIPMENT)
            && output.is(expected);
    }

    /**
     * Returns null for any item that is not in the upgrade table.
     */
    public static Item expectedOutput(Item base) {
        return VALID_UPGRADES.get(base);
    }
}
