// Stand-in for Minecraft's MerchantOffer: one trade a merchant offers, by what it gives.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack result;

    public MerchantOffer(ItemStack result) {
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }
}
