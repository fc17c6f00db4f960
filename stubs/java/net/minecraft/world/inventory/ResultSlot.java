// Stand-in for Minecraft's ResultSlot: the crafting result; taking it uses up one of each ingredient.
package net.minecraft.world.inventory;

import net.minecraft.stats.Stats;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final Container craftSlots;
    private final Player player;
    private int removeCount;

    public ResultSlot(Player player, Container craftSlots, Container result, int index) {
        super(result, index);
        this.player = player;
        this.craftSlots = craftSlots;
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

    /** Counts the crafted items in the statistics. */
    protected void checkTakeAchievements(ItemStack stack) {
        if (removeCount > 0 && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.getStats().increment(Stats.ITEM_CRAFTED, stack.getItem(), removeCount);
        }
        removeCount = 0;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        // Unlike Minecraft, no crafting remainder such as an empty bucket is returned; each
        // non-empty slot simply loses one item.
        for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
            ItemStack ingredient = craftSlots.getItem(slot);
            if (!ingredient.isEmpty()) ingredient.shrink(1);
        }
        craftSlots.setChanged();
    }
}
