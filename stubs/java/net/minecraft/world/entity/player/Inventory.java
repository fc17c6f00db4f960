// Stand-in for Minecraft's Inventory: only what this mod calls, with plain working bodies.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** The 36 main slots of a player; slots 0 to 8 are the hotbar and the selected one is the main hand. */
public class Inventory extends SimpleContainer {
    private int selected;

    public Inventory() {
        super(36);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            if (!getItem(slot).isEmpty() && predicate.test(getItem(slot))) return true;
        }
        return false;
    }

    /**
     * Merges into matching stacks, then fills empty slots. What fits is taken out of the stack;
     * returns whether all of it fitted.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
            ItemStack current = getItem(slot);
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
                int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                if (moved > 0) {
                    current.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
            if (getItem(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                setItem(slot, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
