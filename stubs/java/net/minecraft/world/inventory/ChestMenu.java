// Stand-in for Minecraft's ChestMenu: a chest's rows of slots, then the player's inventory and hotbar.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private ChestMenu(int containerId, Inventory playerInventory, Container container, int rows) {
        super(containerId);
        for (int slot = 0; slot < rows * 9; slot++) addSlot(new Slot(container, slot));
        for (int slot = 9; slot < 36; slot++) addSlot(new Slot(playerInventory, slot));
        for (int slot = 0; slot < 9; slot++) addSlot(new Slot(playerInventory, slot));
    }

    /** The menu of a single chest, 27 slots. */
    public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(containerId, playerInventory, container, 3);
    }
}
