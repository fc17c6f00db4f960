// Stand-in for Minecraft's AbstractFurnaceMenu: input, fuel and the result slot of a furnace.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    private final Slot resultSlot;

    protected AbstractFurnaceMenu(int containerId, Player player, Container furnace) {
        super(containerId);
        addSlot(new Slot(furnace, 0));
        addSlot(new Slot(furnace, 1));
        resultSlot = addSlot(new FurnaceResultSlot(player, furnace, 2));
    }

    public Slot getResultSlot() {
        return resultSlot;
    }
}
