// Stand-in for Minecraft's EnchantmentMenu: the item and lapis slots, three offers with level costs.
package net.minecraft.world.inventory;

import java.util.HashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class EnchantmentMenu extends AbstractContainerMenu {
    private final Container enchantSlots = new SimpleContainer(2);
    public final int[] costs = new int[3];

    public EnchantmentMenu(int containerId) {
        super(containerId);
        addSlot(new Slot(enchantSlots, 0));
        addSlot(new Slot(enchantSlots, 1));
    }

    /**
     * Choosing offer 0, 1 or 2 enchants the item when the player has the levels and the lapis
     * (offer number plus one); it costs that many levels.
     */
    public boolean clickMenuButton(Player player, int selection) {
        if (selection < 0 || selection >= costs.length) return false;
        ItemStack item = enchantSlots.getItem(0);
        ItemStack lapis = enchantSlots.getItem(1);
        int needed = selection + 1;
        if (item.isEmpty() || costs[selection] <= 0 || lapis.getCount() < needed
                || player.experienceLevel < costs[selection] && !player.isCreative()) {
            return false;
        }
        var enchantments = new HashMap<String, Integer>();
        enchantments.put("minecraft:unbreaking", needed);
        item.set(DataComponents.ENCHANTMENTS, enchantments);
        lapis.shrink(needed);
        player.experienceLevel -= needed;
        return true;
    }
}
