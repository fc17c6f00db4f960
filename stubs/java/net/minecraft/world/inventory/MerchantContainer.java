// Stand-in for Minecraft's MerchantContainer: the trade's payment slots, its result slot and the offer picked.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantContainer extends SimpleContainer {
    private MerchantOffer activeOffer;

    public MerchantContainer() {
        super(3);
    }

    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }

    /** Picks an offer: a copy of what it gives goes in the result slot, 2. */
    public void setActiveOffer(MerchantOffer offer) {
        activeOffer = offer;
        setItem(2, offer.getResult().copy());
    }
}
