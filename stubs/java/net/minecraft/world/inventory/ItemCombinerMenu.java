// Stand-in for Minecraft's ItemCombinerMenu: two or three inputs and a result, as anvils and smithing tables.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final SimpleContainer inputSlots;
    protected final SimpleContainer resultSlots = new SimpleContainer(1);

    protected ItemCombinerMenu(int containerId, int inputs) {
        super(containerId);
        inputSlots = new SimpleContainer(inputs);
        for (int slot = 0; slot < inputs; slot++) addSlot(new Slot(inputSlots, slot));
        ItemCombinerMenu menu = this;
        addSlot(new Slot(resultSlots, 0) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                menu.onTake(player, stack);
            }
        });
    }

    public int getResultSlot() {
        return inputSlots.getContainerSize();
    }

    /** Taking the result uses up the inputs. */
    protected void onTake(Player player, ItemStack stack) {
        // Each input loses one item here; in Minecraft each menu decides, and the anvil also takes
        // the player's levels.
        for (int slot = 0; slot < inputSlots.getContainerSize(); slot++) {
            ItemStack input = inputSlots.getItem(slot);
            if (!input.isEmpty()) input.shrink(1);
        }
    }
}
