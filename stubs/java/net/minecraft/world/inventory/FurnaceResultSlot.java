// Stand-in for Minecraft's FurnaceResultSlot: the furnace output; taking it counts the smelted items.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class FurnaceResultSlot extends Slot {
    private final Player player;
    private int removeCount;

    public FurnaceResultSlot(Player player, Container container, int index) {
        super(container, index);
        this.player = player;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        if (!getItem().isEmpty()) removeCount += Math.min(amount, getItem().getCount());
        return super.remove(amount);
    }

    /** The experience of the smelted items would be handed out here. */
    protected void checkTakeAchievements(ItemStack stack) {
        removeCount = 0;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        super.onTake(player, stack);
    }
}
