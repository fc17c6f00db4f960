// Stand-in for Minecraft's DataComponents: only the components this mod reads.
package net.minecraft.core.component;

import java.util.Map;

import net.minecraft.world.item.alchemy.PotionContents;

public final class DataComponents {
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("potion_contents");
    /** Enchantment ids and levels; a stack that has any is enchanted. */
    public static final DataComponentType<Map<String, Integer>> ENCHANTMENTS = new DataComponentType<>("enchantments");

    private DataComponents() {
    }
}
