// Stand-in for Minecraft's DispenseItemBehavior: what a dispenser does with the stack it fires.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface DispenseItemBehavior {
    /** Does nothing and keeps the stack. */
    DispenseItemBehavior NOOP = (level, pos, stack) -> stack;

    /** Returns what is left of the stack. */
    ItemStack dispense(ServerLevel level, BlockPos pos, ItemStack stack);
}
