// Stand-in for Minecraft's AbstractCraftingMenu: a crafting grid and its result slot.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractCraftingMenu extends AbstractContainerMenu {
    protected final SimpleContainer craftSlots;
    /**
     * Nothing fills the result here; Minecraft computes it from the grid's recipe.
     */
    protected final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Slot resultSlot;

    protected AbstractCraftingMenu(int containerId, Player player, int gridSize) {
        super(containerId);
        craftSlots = new SimpleContainer(gridSize);
        resultSlot = addSlot(new ResultSlot(player, craftSlots, resultSlots, 0));
        for (int slot = 0; slot < gridSize; slot++) addSlot(new Slot(craftSlots, slot));
    }

    public Slot getResultSlot() {
        return resultSlot;
    }
}
