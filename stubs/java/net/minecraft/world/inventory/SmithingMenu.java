// Stand-in for Minecraft's SmithingMenu: template, base and addition slots, then the result slot.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class SmithingMenu extends AbstractContainerMenu {
    public SmithingMenu(int containerId) {
        super(containerId);
        SimpleContainer inputs = new SimpleContainer(3);
        for (int slot = 0; slot < 3; slot++) addSlot(new Slot(inputs, slot));
        addSlot(new Slot(new SimpleContainer(1), 0));
    }
}
