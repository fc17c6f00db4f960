// Stand-in for Minecraft's BrewingStandBlockEntity: three bottles and an ingredient; brewing changes the bottles.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    public BrewingStandBlockEntity(BlockPos pos) {
        super(pos, 5);
    }

    /** Brews once: the only recipe the stand-in knows is gunpowder turning potions into splash potions. */
    public static void doBrew(Level level, BlockPos pos, NonNullList<ItemStack> items) {
        ItemStack ingredient = items.get(3);
        if (!ingredient.is(Items.GUNPOWDER)) return;
        for (int slot = 0; slot < 3; slot++) {
            ItemStack bottle = items.get(slot);
            if (!bottle.is(Items.POTION)) continue;
            ItemStack splash = new ItemStack(Items.SPLASH_POTION);
            splash.set(DataComponents.POTION_CONTENTS, bottle.get(DataComponents.POTION_CONTENTS));
            items.set(slot, splash);
        }
        ingredient.shrink(1);
    }

    /** The brewing time ran out. */
    public void finishBrewing() {
        doBrew(level, worldPosition, items);
    }
}
