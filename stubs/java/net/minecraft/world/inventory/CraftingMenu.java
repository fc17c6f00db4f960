// Stand-in for Minecraft's CraftingMenu: the crafting table, result in slot 0 and a 3 by 3 grid.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public class CraftingMenu extends AbstractCraftingMenu {
    public CraftingMenu(int containerId, Player player) {
        super(containerId, player, 9);
    }
}
