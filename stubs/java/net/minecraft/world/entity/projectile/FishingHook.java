// Stand-in for Minecraft's FishingHook: a bobber; reeled in while a fish bites, it brings the catch to the player.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class FishingHook extends Entity {
    private final Player owner;
    private boolean biting;

    public FishingHook(Player owner, double x, double y, double z) {
        super(EntityType.FISHING_BOBBER, owner.level());
        this.owner = owner;
        setPos(x, y, z);
    }

    public Player getPlayerOwner() {
        return owner;
    }

    /** A fish takes the bait. */
    public void setBiting(boolean biting) {
        this.biting = biting;
    }

    /** Reels in: with a fish on the hook the catch flies to the player; returns the damage to the rod. */
    public int retrieve(ItemStack rod) {
        Player player = getPlayerOwner();
        int damage = 0;
        if (player != null && !level().isClientSide() && biting) {
            List<ItemStack> loot = List.of(new ItemStack(Items.COD));
            for (ItemStack stack : loot) {
                level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), stack));
                if (stack.is(ItemTags.FISHES)) player.awardStat(Stats.FISH_CAUGHT, 1);
            }
            damage = 1;
        }
        discard();
        return damage;
    }
}
