// Stand-in for Minecraft's StonecutterMenu: the input in slot 0, the result in slot 1.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class StonecutterMenu extends AbstractContainerMenu {
    public StonecutterMenu(int containerId) {
        super(containerId);
        addSlot(new Slot(new SimpleContainer(1), 0));
        addSlot(new Slot(new SimpleContainer(1), 0));
    }
}
