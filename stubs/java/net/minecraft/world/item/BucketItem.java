// Stand-in for Minecraft's BucketItem: a filled bucket empties where the player looks and becomes a bucket.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BucketItem extends Item {
    private final boolean filled;

    public BucketItem(boolean filled, Properties properties) {
        super(properties);
        this.filled = filled;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!filled) return InteractionResult.PASS;
        if (!player.isCreative()) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        return InteractionResult.SUCCESS;
    }
}
