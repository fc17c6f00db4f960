// Stand-in for Minecraft's CartographyTableMenu: map and paper in, the expanded map out of slot 2.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CartographyTableMenu extends AbstractContainerMenu {
    public CartographyTableMenu(int containerId) {
        super(containerId);
        SimpleContainer inputs = new SimpleContainer(2);
        addSlot(new Slot(inputs, 0));
        addSlot(new Slot(inputs, 1));
        // Nothing fills this result slot here, unlike Minecraft, which builds it from the inputs.
        addSlot(new Slot(new SimpleContainer(1), 0) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                inputs.getItem(0).shrink(1);
                inputs.getItem(1).shrink(1);
            }
        });
    }
}
