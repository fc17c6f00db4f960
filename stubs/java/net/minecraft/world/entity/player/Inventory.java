// Stand-in for Minecraft's Inventory: only what this mod calls, with plain working bodies.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The 36 main slots of a player; slots 0 to 8 are the hotbar and the selected one is the main hand. */
public class Inventory implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    private int selected;

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** Marks the inventory for sending to the client; the stand-in keeps no client copy. */
    @Override
    public void setChanged() {
    }

    public int getSelectedSlot() {
        return selected;
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        return items.stream().anyMatch(stack -> !stack.isEmpty() && predicate.test(stack));
    }

    /**
     * Merges into matching stacks, then fills empty slots. What fits is taken out of the stack;
     * returns whether all of it fitted.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            ItemStack current = items.get(slot);
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
                int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                if (moved > 0) {
                    current.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(slot, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
