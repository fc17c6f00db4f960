// Stand-in for Minecraft's AbstractContainerMenu: only what this mod calls, with plain working bodies.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots and the stack on the cursor; clicks pick up, put down and quick-move stacks. */
public abstract class AbstractContainerMenu {
    public final int containerId;
    public NonNullList<Slot> slots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** Sends every slot to the client again; the stand-in client shows no menus. */
    public void sendAllDataToRemote() {
    }

    /**
     * A click on a slot. PICKUP with an empty cursor takes the slot's stack (through the slot's
     * take rules), with a stack puts it down; QUICK_MOVE takes the stack into the inventory.
     */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (input == ContainerInput.PICKUP && carried.isEmpty() || input == ContainerInput.QUICK_MOVE) {
            if (slot.getItem().isEmpty() || !slot.mayPickup(player)) return;
            ItemStack taken = slot.remove(slot.getItem().getCount());
            slot.onTake(player, taken);
            if (input == ContainerInput.QUICK_MOVE) {
                if (!player.getInventory().add(taken)) player.drop(taken, false);
            } else {
                carried = taken;
            }
        } else if (input == ContainerInput.PICKUP && slot.getItem().isEmpty() && slot.mayPlace(carried)) {
            slot.set(carried);
            carried = ItemStack.EMPTY;
        }
    }
}
