// Stand-in for Minecraft's Merchant: someone who trades with players.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public interface Merchant {
    /** A trade for this stack was made. */
    void notifyTrade(ItemStack result);
}
