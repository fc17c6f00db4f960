// Stand-in for Minecraft's Slot: one slot of a menu, backed by a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int index;

    public Slot(Container container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return container.getItem(index);
    }

    public void set(ItemStack stack) {
        container.setItem(index, stack);
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** Takes up to the amount out of the slot. */
    public ItemStack remove(int amount) {
        ItemStack stack = getItem();
        ItemStack taken = stack.copyWithCount(Math.min(amount, stack.getCount()));
        stack.shrink(taken.getCount());
        if (stack.isEmpty()) container.setItem(index, ItemStack.EMPTY);
        container.setChanged();
        return taken;
    }

    /** After a player took the stack out. */
    public void onTake(Player player, ItemStack stack) {
        container.setChanged();
    }
}
