// Stand-in for Minecraft's MerchantResultSlot: the bought item; taking it completes the trade.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;

public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;
    private final Merchant merchant;

    public MerchantResultSlot(Merchant merchant, MerchantContainer slots, int index) {
        super(slots, index);
        this.slots = slots;
        this.merchant = merchant;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        // Unlike Minecraft, taking the result here never uses up the payment items.
        merchant.notifyTrade(stack);
        super.onTake(player, stack);
    }
}
