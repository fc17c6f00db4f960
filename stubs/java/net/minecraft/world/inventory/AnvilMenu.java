// Stand-in for Minecraft's AnvilMenu: left and right inputs, the result in slot 2.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends ItemCombinerMenu {
    public AnvilMenu(int containerId) {
        super(containerId, 2);
    }

    @Override
    protected void onTake(Player player, ItemStack stack) {
        super.onTake(player, stack);
    }
}
